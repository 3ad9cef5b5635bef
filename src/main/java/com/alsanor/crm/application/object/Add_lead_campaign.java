package com.alsanor.crm.application.object;

/**
 * One campaign of the organisation's campaign list.
 */
public class Add_lead_campaign {
    private String campaign_id;
    private String campaign_name;

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public void setCampaign_name(String campaign_name) {
        this.campaign_name = campaign_name;
    }
}
