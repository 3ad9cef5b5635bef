/*
 * Holds one service report entry as six Strings: id, owner, created, report number, create date
 * and create time.
 */
package com.alsanor.crm.application.object;

public class ServiceReportObject {
    /**
     * service_created, service_createdate and service_createtime are three separate fields with no
     * link between them. The date and time are not combined or parsed here, so a caller that needs
     * one timestamp must join the two itself.
     */
    private String service_id, service_owner_service, service_created, service_reportno, service_createdate, service_createtime;

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_owner_service() {
        return service_owner_service;
    }

    public void setService_owner_service(String service_owner_service) {
        this.service_owner_service = service_owner_service;
    }

    public String getService_created() {
        return service_created;
    }

    public void setService_created(String service_created) {
        this.service_created = service_created;
    }

    public String getService_reportno() {
        return service_reportno;
    }

    public void setService_reportno(String service_reportno) {
        this.service_reportno = service_reportno;
    }

    public String getService_createdate() {
        return service_createdate;
    }

    public void setService_createdate(String service_createdate) {
        this.service_createdate = service_createdate;
    }

    public String getService_createtime() {
        return service_createtime;
    }

    public void setService_createtime(String service_createtime) {
        this.service_createtime = service_createtime;
    }
}
