package com.alsanor.crm.application.SessionManager;

import com.alsanor.crm.application.object.Accouname_Object;
import com.alsanor.crm.application.object.AccountDetailsObject;
import com.alsanor.crm.application.object.AccountRecent;
import com.alsanor.crm.application.object.AddQuoteItem;
import com.alsanor.crm.application.object.Add_lead_campaign;
import com.alsanor.crm.application.object.Add_lead_object;
import com.alsanor.crm.application.object.Add_lead_products;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.object.Billing_Address_Sqlite;
import com.alsanor.crm.application.object.ChooseProductObject;
import com.alsanor.crm.application.object.ContactDetailObject;
import com.alsanor.crm.application.object.Contactname_Object;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.object.Dash_Sales_Trend;
import com.alsanor.crm.application.object.LeadDetailsObject;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.object.Lead_List;
import com.alsanor.crm.application.object.Lead_Mail_Object;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.OppoDetailsObject;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.object.ProductCategory;
import com.alsanor.crm.application.object.Product_Details_Object;
import com.alsanor.crm.application.object.QuoteAccountSearch;
import com.alsanor.crm.application.object.QuoteTabObject;
import com.alsanor.crm.application.object.SelesWonObject;
import com.alsanor.crm.application.object.Subcategory_details;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.object.TaskDetailsObject;
import com.alsanor.crm.application.object.TaskTodayObject;
import com.alsanor.crm.application.object.TicketDetailsObject;
import com.alsanor.crm.application.object.TicketObject;
import com.alsanor.crm.application.object.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared store of values used across the app. Every member is a plain get/set pair. Setters
 * store exactly what they are given, with no validation, copying or change notice, and nothing in
 * this class ever resets a field.
 */
public class Sessiondata {
    /**
     * Null until the first getInstance() call, then the same object for the life of the process.
     */
    private static Sessiondata instance;
    /**
     * No initializer, so all three are null until set. Most other string fields start as "".
     */
    private String username, password, user_token;
    private String auto_lock = "", emial_id_profile,place_order_model = "",place_order_quantity = "1",
        placeorderpage_navigation = "",color = "#006999";
    /**
     * These defaults are marker words, not empty strings. Notes_Content starts as "empty", so
     * isEmpty() on it returns false until something stores "".
     */
    private String Notes_Content = "empty", check_product_internet = "no", leadinfostring = "save";
    /**
     * Both objects are null until set.
     */
    private LoginObject loginObject_session;
    private ModuleObject moduleObject_session;
    /**
     * The single image array and the list of arrays are null until set. The name list on the next
     * line is also null until set.
     */
    private byte[] imageData;
    private ArrayList<byte[]> array_imageData;
    private ArrayList<List<String>> array_imgname;
    /**
     * Null until set. Callers read it before any setter runs get null, not an empty list.
     */
    private ArrayList<Subcategory_details> subcategory_detailses_session;
    private ArrayList<String> namedata;
    /**
     * Both start at 0, the int default, because neither has an initializer.
     */
    private int signup_validate, page_navigation;
    private List<User> session_users;
    /**
     * The billing and shipping lists are separate fields of the same element type. Both are null
     * until set.
     */
    private List<Billing_Address_Sqlite> Billing_addressdetails;
    private List<Billing_Address_Sqlite> Shipping_addressdetails;
    /**
     * The defaults pair "bill" with "billing_address". Each has its own setter, so changing one
     * does not change the other.
     */
    private  String primary_enable = "bill", primary_address_type = "billing_address";
    /**
     * Both product lists start null. The lead lists on the lines below also start null.
     */
    private ArrayList<ProductCategory> productCategories_session;
    private ArrayList<Product_Details_Object> product_details_objects_Session;
    private ArrayList<Lead_List> lead_lists_array, lead_recent_array;
    /**
     * This is a Boolean wrapper, not a primitive. A null passed to the setter is stored as is, and
     * unboxing it later in a condition throws NullPointerException. The starting values of all
     * Boolean fields here are non-null.
     */
    private Boolean dialogsession = true;
    //----Filter Page------
    private ArrayList<LeadFilter> leadFiltersSession;
    /**
     * There are three independent filter sets: plain, _List and _ALL. Each has a LeadFilter list,
     * a LeadFilterchild list and a text flag. The LeadFilterchild lists start empty, but the
     * matching LeadFilter lists have no initializer and start null. Setting one set leaves the
     * other two unchanged.
     */
    private ArrayList<LeadFilterchild> Filter_apply_session = new ArrayList<LeadFilterchild>();
    private ArrayList<LeadFilterchild> Filter_apply_session_List = new ArrayList<LeadFilterchild>();
    private ArrayList<LeadFilterchild> Filter_apply_session_ALL = new ArrayList<LeadFilterchild>();
    /**
     * The flags are text with the default "no". Compare them with equals, because == on strings
     * tests identity, not content.
     */
    private String filter_apply_value = "no";
    private String filter_apply_value_List = "no";
    private String filter_apply_value_ALL = "no";
    private ArrayList<LeadFilter> leadFiltersSession_List;
    private ArrayList<LeadFilter> leadFiltersSession_ALL;
    /**
     * The detail lists start empty, so their getters return a non-null list unless a setter is
     * given null.
     */
    private ArrayList<LeadDetailsObject> leadDetailsObject = new ArrayList<LeadDetailsObject>();
    private ArrayList<OppoDetailsObject> oppoDetailsObjectsession = new ArrayList<OppoDetailsObject>();
    private ArrayList<AccountDetailsObject> accountDetailsObjectsession = new ArrayList<AccountDetailsObject>();
    private ArrayList<ContactDetailObject> contactDetailsObjectsession = new ArrayList<ContactDetailObject>();
    private ArrayList<TaskDetailsObject> taskDetailsObjectsession = new ArrayList<TaskDetailsObject>();
    private ArrayList<TicketDetailsObject> ticketDetailsObjectsession = new ArrayList<TicketDetailsObject>();

    private String Backward = "", Forward = "";
    /**
     * The add-lead lists start empty and are replaced whole by their setters.
     */
    private ArrayList<Add_lead_object> add_lead_objects_session = new ArrayList<Add_lead_object>();
    private ArrayList<Add_lead_campaign> add_lead_campaigns_sesssion = new ArrayList<Add_lead_campaign>();
    private ArrayList<Add_lead_products> add_lead_products_sesssion = new ArrayList<Add_lead_products>();
    private ArrayList<Add_lead_users> add_lead_users_sesssion = new ArrayList<Add_lead_users>();
    private ArrayList<ChooseProductObject> chooseProductObjects_session = new ArrayList<ChooseProductObject>();
    /**
     * Text flags that default to "yes".
     */
    private String Lead_search_list_variant = "yes",Lead_search_recent_variant = "yes";
    private Boolean ticket_start_value = false;
    private String lead_details_id = "", Ticket_details_id = "";
    private String login_userid = "";
    /**
     * dash_dialog_show and dash_dialog_number have no initializer and stay null until set. The two
     * content strings start as "".
     */
    private String viewnotescontent = "", viewsummarycontent = "", dash_dialog_show, dash_dialog_number;


    /**
     * Four separate tax lists, each starting empty. Each setter replaces only its own list and
     * leaves the other three as they were.
     */
    private ArrayList<String>  QuoteTaxName= new ArrayList<String>(),QuoteTaxID= new ArrayList<String>(),
            QuoteTaxPerName= new ArrayList<String>(),QuoteTaxPerID= new ArrayList<String>();
    /**
     * Three lists of the same item type kept apart. Replacing one through its setter does not
     * touch the other two.
     */
    private ArrayList<AddQuoteItem> addQuoteItems_Session = new ArrayList<AddQuoteItem>();
    private ArrayList<AddQuoteItem> EditQuoteItems_Session = new ArrayList<AddQuoteItem>();
    private ArrayList<AddQuoteItem> UpdateQuoteItems_Session = new ArrayList<AddQuoteItem>();

    private  ArrayList<SwitchAccounts> switchAccounts_session = new ArrayList<SwitchAccounts>() ;
    /**
     * Sales_PipeLine_ID has no initializer and starts null, unlike the quote strings beside it and
     * Sales_PipeLine_NAME, which start as "".
     */
    private String Quote_Owner_ID = "",Quote_pdfname = "",Quote_pdfurl = "",
        Quote_attachements = "",Sales_PipeLine_ID ;
    private ArrayList<Lead_Mail_Object> lead_mail_objects_session = new ArrayList<Lead_Mail_Object>();
    /**
     * The pipeline, overdue and all lists share one element type but are separate lists. The three
     * task lists below follow the same pattern.
     */
    private ArrayList<Oppo_Pipeline_object> oppo_pipeline_objects_seesion = new ArrayList<Oppo_Pipeline_object>();
    private ArrayList<Oppo_Pipeline_object> oppo_overdue_objects_seesion = new ArrayList<Oppo_Pipeline_object>();
    private ArrayList<Oppo_Pipeline_object> oppo_all_objects_seesion = new ArrayList<Oppo_Pipeline_object>();
    private ArrayList<TaskTodayObject> task_today_objects_seesion = new ArrayList<TaskTodayObject>();
    private ArrayList<TaskTodayObject> task_overdue_objects_seesion = new ArrayList<TaskTodayObject>();
    private ArrayList<TaskTodayObject> task_Upcoming_objects_seesion = new ArrayList<TaskTodayObject>();
    private ArrayList<Accouname_Object> accouname_object_select = new ArrayList<Accouname_Object>();
    private ArrayList<Contactname_Object> contactname_object_select = new ArrayList<Contactname_Object>();
    private ArrayList<QuoteAccountSearch> quoteAccountSearches_session = new ArrayList<QuoteAccountSearch>();
    /**
     * All selection and detail ids start as "", so a check for "no id chosen" has to test for the
     * empty string, not null.
     */
    private String Account_ID_select = "", Contact_ID_select = "", oppo_details_id = "", Account_details_id = "",Account_details_id_Name = "",
    Contact_details_id = "", Task_details_id = "";
    private String Quote_details_id = "";
    private String dash_sales_trend_tab = "",dash_sales_trend_tab_chs = "";
    /**
     * These three tab positions are ints starting at 0. The tab and marker fields below are
     * strings starting at "0", so the two kinds cannot be compared without converting one of them.
     */
    private int Tab_account = 0, Tab_lead = 0, Tab_Quote = 0;
    /**
     * Text markers that default to "0". Quote_Oppo_id is the exception and starts as "".
     */
    private String CommonTab = "0", Tab_Oppo = "0", Oppo_acc_session = "0", Quote_acc_session = "0", Oppo_con_session = "0", Oppo_detail_Session = "0",Quote_con_session = "0",
            OppoContact_detail_Session = "0", Task_session = "0", Ticket_session = "0",Quote_Oppo_id = "";
    private String oppo_account_detailspage = "", Lead_Session_back = "0";
    private Boolean Tab_account_boolean = true, Dashboard_Asyntask = false;
    private ArrayList<AccountRecent> accountRecents_session = new ArrayList<AccountRecent>(),
            accountList_session = new ArrayList<AccountRecent>();
    private ArrayList<QuoteTabObject> quoteRecent_session = new ArrayList<QuoteTabObject>(),
            quoteList_session = new ArrayList<QuoteTabObject>();
    private ArrayList<ContactrecentObject> contactRecents_session = new ArrayList<ContactrecentObject>(),
            contactList_session = new ArrayList<ContactrecentObject>();
    private ArrayList<TicketObject> Ticketopenlist_session = new ArrayList<TicketObject>(),
            TicketAlllist_session = new ArrayList<TicketObject>();


   private String Sales_PipeLine_NAME = "";
    private Boolean Sales_PipeLine_Boolean = true;
    private ArrayList<SelesWonObject> selesWonObjects_session = new ArrayList<SelesWonObject>();
    private String service_report_ID = "";
    /**
     * Images are held as raw byte arrays. The getter hands back the same list and arrays, so
     * changing a byte in place changes the stored image.
     */
    private ArrayList<byte[]> walkaroundgeneralimages = new ArrayList<byte[]>();
    private int Check_info_stausValue = 0;
    private ArrayList<Dash_Sales_Trend> dash_sales_trends_week = new ArrayList<Dash_Sales_Trend>(),
            dash_sales_trends_month = new ArrayList<Dash_Sales_Trend>(),
            dash_sales_trends_year = new ArrayList<Dash_Sales_Trend>();
    /**
     * toast_msg holds fixed default text until overwritten. org_details_number starts as "".
     */
    private String toast_msg = "Connection Problem,check your internet and try again !", org_details_number = "";
//    -----------Tab Navigation--------------------
    private ArrayList<OppoDetailsObject> navigaton_array_oppo = new ArrayList<OppoDetailsObject>();
    private ArrayList<TicketDetailsObject> navigaton_array_Ticket = new ArrayList<TicketDetailsObject>();
//    ----------Dashboard Reference String---------------------
    private String HOME_Task_Tab = "0", HOME_Task_Back = "", HOME_Quote_Back = "", HOME_Main_Tab = "0",
           addQuote_Session = "", Upload_refresh = "0", contact_another_session = "",Home_Page_title_view = "",
            Dash_Sales_Trend_Tab = "0", Dash_Unoticed_Tab = "0",Dash_Main_Tab = "0";
    /**
     * Both start as "". The count is text, not a number.
     */
    private String Separate_Model = "", Separate_Model_Count = "";
    /**
     * The contact form fields all start as "", never null.
     */
    private String con_str_firstname = "", con_str_lastname = "", con_str_saluation = "", con_str_email = "",
            con_str_phone = "", con_str_designation = "", con_str_department = "", con_str_altphone = "",
            con_str_altemail = "", con_str_summary = "", con_str_add1 = "", con_str_add2 = "",
            con_str_city = "", con_str_state = "", con_str_zip = "", con_str_country = "";
    /**
     * The selected name and its id are set separately. Nothing here keeps them matched.
     */
    private String selectedAccountName = "", selectedAccountNameID = "";
    private Boolean BACK_Condition = true;

    /**
     * The constructor is public, so new Sessiondata() makes a separate store. getInstance() never
     * returns that store, so code that shares state has to go through getInstance().
     */
    public Sessiondata() {
    }

    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call. Values set through it stay until they are overwritten or the process ends.
     */
    public static Sessiondata getInstance() {
        if (instance == null) {
            instance = new Sessiondata();
        }
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSignup_validate() {
        return signup_validate;
    }

    public void setSignup_validate(int signup_validate) {
        this.signup_validate = signup_validate;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setSession_users runs.
     */
    public List<User> getSession_users() {
        return session_users;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setSession_users(List<User> session_users) {
        this.session_users = session_users;
    }

    public String getEmial_id_profile() {
        return emial_id_profile;
    }

    public void setEmial_id_profile(String emial_id_profile) {
        this.emial_id_profile = emial_id_profile;
    }

    public List<Billing_Address_Sqlite> getBilling_addressdetails() {
        return Billing_addressdetails;
    }

    public void setBilling_addressdetails(List<Billing_Address_Sqlite> billing_addressdetails) {
        Billing_addressdetails = billing_addressdetails;
    }

    public List<Billing_Address_Sqlite> getShipping_addressdetails() {
        return Shipping_addressdetails;
    }

    public void setShipping_addressdetails(List<Billing_Address_Sqlite> shipping_addressdetails) {
        Shipping_addressdetails = shipping_addressdetails;
    }

    public String getPrimary_address_type() {
        return primary_address_type;
    }

    public void setPrimary_address_type(String primary_address_type) {
        this.primary_address_type = primary_address_type;
    }

    public int getPage_navigation() {
        return page_navigation;
    }

    public void setPage_navigation(int page_navigation) {
        this.page_navigation = page_navigation;
    }

    public String getPrimary_enable() {
        return primary_enable;
    }

    public void setPrimary_enable(String primary_enable) {
        this.primary_enable = primary_enable;
    }

    public String getPlaceorderpage_navigation() {
        return placeorderpage_navigation;
    }

    public void setPlaceorderpage_navigation(String placeorderpage_navigation) {
        this.placeorderpage_navigation = placeorderpage_navigation;
    }

    public String getPlace_order_model() {
        return place_order_model;
    }

    public void setPlace_order_model(String place_order_model) {
        this.place_order_model = place_order_model;
    }

    /**
     * Returns text that defaults to "1". Parse it before using it as a number.
     */
    public String getPlace_order_quantity() {
        return place_order_quantity;
    }

    public void setPlace_order_quantity(String place_order_quantity) {
        this.place_order_quantity = place_order_quantity;
    }

    /**
     * Returns the stored colour text unchanged. Its default is '#' followed by six hex digits.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public LoginObject getLoginObject_session() {
        return loginObject_session;
    }

    public void setLoginObject_session(LoginObject loginObject_session) {
        this.loginObject_session = loginObject_session;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    /**
     * Null until set, because the field has no initializer.
     */
    public ArrayList<ProductCategory> getProductCategories_session() {
        return productCategories_session;
    }

    public void setProductCategories_session(ArrayList<ProductCategory> productCategories_session) {
        this.productCategories_session = productCategories_session;
    }

    public String getCheck_product_internet() {
        return check_product_internet;
    }

    public void setCheck_product_internet(String check_product_internet) {
        this.check_product_internet = check_product_internet;
    }

    public ArrayList<Subcategory_details> getSubcategory_detailses_session() {
        return subcategory_detailses_session;
    }

    public void setSubcategory_detailses_session(ArrayList<Subcategory_details> subcategory_detailses_session) {
        this.subcategory_detailses_session = subcategory_detailses_session;
    }

    public ArrayList<Product_Details_Object> getProduct_details_objects_Session() {
        return product_details_objects_Session;
    }

    public void setProduct_details_objects_Session
            (ArrayList<Product_Details_Object> product_details_objects_Session) {
        this.product_details_objects_Session = product_details_objects_Session;
    }

    public String getLeadinfostring() {
        return leadinfostring;
    }

    public void setLeadinfostring(String leadinfostring) {
        this.leadinfostring = leadinfostring;
    }

    /**
     * Returns the stored array itself. Writing into it changes what later callers read.
     */
    public byte[] getImageData() {
        return imageData;
    }

    /**
     * Stores the caller's array reference. Later writes by the caller to that array are visible
     * here.
     */
    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /**
     * Null until set. The elements are the byte arrays themselves, not copies.
     */
    public ArrayList<byte[]> getArray_imageData() {
        return array_imageData;
    }

    public void setArray_imageData(ArrayList<byte[]> array_imageData) {
        this.array_imageData = array_imageData;
    }

    /**
     * Starts as an empty list. Replacing it drops the previous list from this store.
     */
    public ArrayList<byte[]> getWalkaroundgeneralimages() {
        return walkaroundgeneralimages;
    }

    public void setWalkaroundgeneralimages(ArrayList<byte[]> walkaroundgeneralimages) {
        this.walkaroundgeneralimages = walkaroundgeneralimages;
    }

    public String getAuto_lock() {
        return auto_lock;
    }

    public void setAuto_lock(String auto_lock) {
        this.auto_lock = auto_lock;
    }

    /**
     * Returns "empty" until a setter stores something else.
     */
    public String getNotes_Content() {
        return Notes_Content;
    }

    public void setNotes_Content(String notes_Content) {
        Notes_Content = notes_Content;
    }

    /**
     * Null until set. Each element is itself a list of strings.
     */
    public ArrayList<List<String>> getArray_imgname() {
        return array_imgname;
    }

    public void setArray_imgname(ArrayList<List<String>> array_imgname) {
        this.array_imgname = array_imgname;
    }

    public ModuleObject getModuleObject_session() {
        return moduleObject_session;
    }

    public void setModuleObject_session(ModuleObject moduleObject_session) {
        this.moduleObject_session = moduleObject_session;
    }

    /**
     * Both lead lists are null until set, so callers must handle null before reading a size.
     */
    public ArrayList<Lead_List> getLead_lists_array() {
        return lead_lists_array;
    }

    public void setLead_lists_array(ArrayList<Lead_List> lead_lists_array) {
        this.lead_lists_array = lead_lists_array;
    }

    public ArrayList<Lead_List> getLead_recent_array() {
        return lead_recent_array;
    }

    public void setLead_recent_array(ArrayList<Lead_List> lead_recent_array) {
        this.lead_recent_array = lead_recent_array;
    }

    /**
     * May return null if the setter was given null. Unboxing the result then throws
     * NullPointerException.
     */
    public Boolean getDialogsession() {
        return dialogsession;
    }

    public void setDialogsession(Boolean dialogsession) {
        this.dialogsession = dialogsession;
    }


    /**
     * Null until set, unlike the filter child lists, which start empty.
     */
    public ArrayList<LeadFilter> getLeadFiltersSession() {
        return leadFiltersSession;
    }

    public void setLeadFiltersSession(ArrayList<LeadFilter> leadFiltersSession) {
        this.leadFiltersSession = leadFiltersSession;
    }

    public String getLead_search_list_variant() {
        return Lead_search_list_variant;
    }

    public void setLead_search_list_variant(String lead_search_list_variant) {
        Lead_search_list_variant = lead_search_list_variant;
    }

    public String getLead_search_recent_variant() {
        return Lead_search_recent_variant;
    }

    public void setLead_search_recent_variant(String lead_search_recent_variant) {
        Lead_search_recent_variant = lead_search_recent_variant;
    }

    public String getBackward() {
        return Backward;
    }

    public void setBackward(String backward) {
        Backward = backward;
    }

    public String getForward() {
        return Forward;
    }

    public void setForward(String forward) {
        Forward = forward;
    }

    /**
     * Starts as an empty list. The setter replaces it with the caller's list reference.
     */
    public ArrayList<Add_lead_object> getAdd_lead_objects_session() {
        return add_lead_objects_session;
    }

    public void setAdd_lead_objects_session(ArrayList<Add_lead_object> add_lead_objects_session) {
        this.add_lead_objects_session = add_lead_objects_session;
    }

    public ArrayList<Add_lead_campaign> getAdd_lead_campaigns_sesssion() {
        return add_lead_campaigns_sesssion;
    }

    public void setAdd_lead_campaigns_sesssion
            (ArrayList<Add_lead_campaign> add_lead_campaigns_sesssion) {
        this.add_lead_campaigns_sesssion = add_lead_campaigns_sesssion;
    }

    public ArrayList<Add_lead_products> getAdd_lead_products_sesssion() {
        return add_lead_products_sesssion;
    }

    public void setAdd_lead_products_sesssion
            (ArrayList<Add_lead_products> add_lead_products_sesssion) {
        this.add_lead_products_sesssion = add_lead_products_sesssion;
    }

    public ArrayList<Add_lead_users> getAdd_lead_users_sesssion() {
        return add_lead_users_sesssion;
    }

    public void setAdd_lead_users_sesssion(ArrayList<Add_lead_users> add_lead_users_sesssion) {
        this.add_lead_users_sesssion = add_lead_users_sesssion;
    }

    public ArrayList<ChooseProductObject> getChooseProductObjects_session() {
        return chooseProductObjects_session;
    }

    public void setChooseProductObjects_session(ArrayList<ChooseProductObject>
                                                        chooseProductObjects_session) {
        this.chooseProductObjects_session = chooseProductObjects_session;
    }


    /**
     * Starts as an empty list, independent of the _List and _ALL variants.
     */
    public ArrayList<LeadFilterchild> getFilter_apply_session() {
        return Filter_apply_session;
    }

    public void setFilter_apply_session(ArrayList<LeadFilterchild> filter_apply_session) {
        Filter_apply_session = filter_apply_session;
    }

    /**
     * Returns "no" until set.
     */
    public String getFilter_apply_value() {
        return filter_apply_value;
    }

    public void setFilter_apply_value(String filter_apply_value) {
        this.filter_apply_value = filter_apply_value;
    }

    /**
     * Null until set. The _ALL variant behaves the same way.
     */
    public ArrayList<LeadFilter> getLeadFiltersSession_List() {
        return leadFiltersSession_List;
    }

    public void setLeadFiltersSession_List(ArrayList<LeadFilter> leadFiltersSession_List) {
        this.leadFiltersSession_List = leadFiltersSession_List;
    }

    public ArrayList<LeadFilterchild> getFilter_apply_session_List() {
        return Filter_apply_session_List;
    }

    public void setFilter_apply_session_List(ArrayList<LeadFilterchild>
                                                     filter_apply_session_List) {
        Filter_apply_session_List = filter_apply_session_List;
    }

    public String getFilter_apply_value_List() {
        return filter_apply_value_List;
    }

    public void setFilter_apply_value_List(String filter_apply_value_List) {
        this.filter_apply_value_List = filter_apply_value_List;
    }

    /**
     * Returns the live list. Adding to it changes what every later caller sees.
     */
    public ArrayList<LeadDetailsObject> getLeadDetailsObject() {
        return leadDetailsObject;
    }

    public void setLeadDetailsObject(ArrayList<LeadDetailsObject> leadDetailsObject) {
        this.leadDetailsObject = leadDetailsObject;
    }

    /**
     * Returns "" until set.
     */
    public String getLead_details_id() {
        return lead_details_id;
    }

    public void setLead_details_id(String lead_details_id) {
        this.lead_details_id = lead_details_id;
    }

    public String getLogin_userid() {
        return login_userid;
    }

    public void setLogin_userid(String login_userid) {
        this.login_userid = login_userid;
    }

    public String getViewnotescontent() {
        return viewnotescontent;
    }

    public void setViewnotescontent(String viewnotescontent) {
        this.viewnotescontent = viewnotescontent;
    }

    /**
     * Starts at 0 as an int. Any range is up to the callers, since the setter accepts any int.
     */
    public int getCheck_info_stausValue() {
        return Check_info_stausValue;
    }

    public void setCheck_info_stausValue(int check_info_stausValue) {
        this.Check_info_stausValue = check_info_stausValue;
    }

    public ArrayList<Lead_Mail_Object> getLead_mail_objects_session() {
        return lead_mail_objects_session;
    }

    public void setLead_mail_objects_session(ArrayList<Lead_Mail_Object>
                                                     lead_mail_objects_session) {
        this.lead_mail_objects_session = lead_mail_objects_session;
    }

    public ArrayList<Oppo_Pipeline_object> getOppo_pipeline_objects_seesion() {
        return oppo_pipeline_objects_seesion;
    }

    public void setOppo_pipeline_objects_seesion(ArrayList<Oppo_Pipeline_object>
                                                         oppo_pipeline_objects_seesion) {
        this.oppo_pipeline_objects_seesion = oppo_pipeline_objects_seesion;
    }

    public ArrayList<Oppo_Pipeline_object> getOppo_overdue_objects_seesion() {
        return oppo_overdue_objects_seesion;
    }

    public void setOppo_overdue_objects_seesion(ArrayList<Oppo_Pipeline_object>
                                                        oppo_overdue_objects_seesion) {
        this.oppo_overdue_objects_seesion = oppo_overdue_objects_seesion;
    }

    public ArrayList<Oppo_Pipeline_object> getOppo_all_objects_seesion() {
        return oppo_all_objects_seesion;
    }

    public void setOppo_all_objects_seesion(ArrayList<Oppo_Pipeline_object> oppo_all_objects_seesion) {
        this.oppo_all_objects_seesion = oppo_all_objects_seesion;
    }

    /**
     * Starts as an empty list, independent of the plain and _List variants.
     */
    public ArrayList<LeadFilterchild> getFilter_apply_session_ALL() {
        return Filter_apply_session_ALL;
    }

    public void setFilter_apply_session_ALL(ArrayList<LeadFilterchild>
                                                    filter_apply_session_ALL) {
        Filter_apply_session_ALL = filter_apply_session_ALL;
    }

    public ArrayList<LeadFilter> getLeadFiltersSession_ALL() {
        return leadFiltersSession_ALL;
    }

    public void setLeadFiltersSession_ALL(ArrayList<LeadFilter> leadFiltersSession_ALL) {
        this.leadFiltersSession_ALL = leadFiltersSession_ALL;
    }

    public String getFilter_apply_value_ALL() {
        return filter_apply_value_ALL;
    }

    public void setFilter_apply_value_ALL(String filter_apply_value_ALL) {
        this.filter_apply_value_ALL = filter_apply_value_ALL;
    }

    public ArrayList<Accouname_Object> getAccouname_object_select() {
        return accouname_object_select;
    }

    public void setAccouname_object_select(ArrayList<Accouname_Object> accouname_object_select) {
        this.accouname_object_select = accouname_object_select;
    }

    /**
     * Returns "" until set. The matching name list is a separate field.
     */
    public String getAccount_ID_select() {
        return Account_ID_select;
    }

    public void setAccount_ID_select(String account_ID_select) {
        Account_ID_select = account_ID_select;
    }

    public ArrayList<Contactname_Object> getContactname_object_select() {
        return contactname_object_select;
    }

    public void setContactname_object_select(ArrayList<Contactname_Object>
                                                     contactname_object_select) {
        this.contactname_object_select = contactname_object_select;
    }

    public String getOppo_details_id() {
        return oppo_details_id;
    }

    public void setOppo_details_id(String oppo_details_id) {
        this.oppo_details_id = oppo_details_id;
    }

    public ArrayList<OppoDetailsObject> getOppoDetailsObjectsession() {
        return oppoDetailsObjectsession;
    }

    public void setOppoDetailsObjectsession(ArrayList<OppoDetailsObject> oppoDetailsObjectsession) {
        this.oppoDetailsObjectsession = oppoDetailsObjectsession;
    }

    public ArrayList<AccountRecent> getAccountRecents_session() {
        return accountRecents_session;
    }

    public void setAccountRecents_session(ArrayList<AccountRecent> accountRecents_session) {
        this.accountRecents_session = accountRecents_session;
    }

    public ArrayList<AccountRecent> getAccountList_session() {
        return accountList_session;
    }

    public void setAccountList_session(ArrayList<AccountRecent> accountList_session) {
        this.accountList_session = accountList_session;
    }

    public String getAccount_details_id() {
        return Account_details_id;
    }

    public void setAccount_details_id(String account_details_id) {
        Account_details_id = account_details_id;
    }

    public ArrayList<AccountDetailsObject> getAccountDetailsObjectsession() {
        return accountDetailsObjectsession;
    }

    public void setAccountDetailsObjectsession
            (ArrayList<AccountDetailsObject> accountDetailsObjectsession) {
        this.accountDetailsObjectsession = accountDetailsObjectsession;
    }

    public ArrayList<ContactrecentObject> getContactRecents_session() {
        return contactRecents_session;
    }

    public void setContactRecents_session(ArrayList<ContactrecentObject>
                                                  contactRecents_session) {
        this.contactRecents_session = contactRecents_session;
    }

    public ArrayList<ContactrecentObject> getContactList_session() {
        return contactList_session;
    }

    public void setContactList_session(ArrayList<ContactrecentObject> contactList_session) {
        this.contactList_session = contactList_session;
    }

    public String getContact_details_id() {
        return Contact_details_id;
    }

    public void setContact_details_id(String contact_details_id) {
        Contact_details_id = contact_details_id;
    }

    public ArrayList<ContactDetailObject> getContactDetailsObjectsession() {
        return contactDetailsObjectsession;
    }

    public void setContactDetailsObjectsession(ArrayList<ContactDetailObject>
                                                       contactDetailsObjectsession) {
        this.contactDetailsObjectsession = contactDetailsObjectsession;
    }

    public String getCon_str_firstname() {
        return con_str_firstname;
    }

    public void setCon_str_firstname(String con_str_firstname) {
        this.con_str_firstname = con_str_firstname;
    }

    public String getCon_str_lastname() {
        return con_str_lastname;
    }

    public void setCon_str_lastname(String con_str_lastname) {
        this.con_str_lastname = con_str_lastname;
    }

    public String getCon_str_saluation() {
        return con_str_saluation;
    }

    public void setCon_str_saluation(String con_str_saluation) {
        this.con_str_saluation = con_str_saluation;
    }

    public String getCon_str_email() {
        return con_str_email;
    }

    public void setCon_str_email(String con_str_email) {
        this.con_str_email = con_str_email;
    }

    public String getCon_str_phone() {
        return con_str_phone;
    }

    public void setCon_str_phone(String con_str_phone) {
        this.con_str_phone = con_str_phone;
    }

    public String getCon_str_designation() {
        return con_str_designation;
    }

    public void setCon_str_designation(String con_str_designation) {
        this.con_str_designation = con_str_designation;
    }

    public String getCon_str_department() {
        return con_str_department;
    }

    public void setCon_str_department(String con_str_department) {
        this.con_str_department = con_str_department;
    }

    public String getCon_str_altphone() {
        return con_str_altphone;
    }

    public void setCon_str_altphone(String con_str_altphone) {
        this.con_str_altphone = con_str_altphone;
    }

    public String getCon_str_altemail() {
        return con_str_altemail;
    }

    public void setCon_str_altemail(String con_str_altemail) {
        this.con_str_altemail = con_str_altemail;
    }

    public String getCon_str_summary() {
        return con_str_summary;
    }

    public void setCon_str_summary(String con_str_summary) {
        this.con_str_summary = con_str_summary;
    }

    public String getCon_str_add1() {
        return con_str_add1;
    }

    public void setCon_str_add1(String con_str_add1) {
        this.con_str_add1 = con_str_add1;
    }

    public String getCon_str_add2() {
        return con_str_add2;
    }

    public void setCon_str_add2(String con_str_add2) {
        this.con_str_add2 = con_str_add2;
    }

    public String getCon_str_city() {
        return con_str_city;
    }

    public void setCon_str_city(String con_str_city) {
        this.con_str_city = con_str_city;
    }

    public String getCon_str_state() {
        return con_str_state;
    }

    public void setCon_str_state(String con_str_state) {
        this.con_str_state = con_str_state;
    }

    public String getCon_str_zip() {
        return con_str_zip;
    }

    public void setCon_str_zip(String con_str_zip) {
        this.con_str_zip = con_str_zip;
    }

    public String getCon_str_country() {
        return con_str_country;
    }

    public void setCon_str_country(String con_str_country) {
        this.con_str_country = con_str_country;
    }

    public String getSelectedAccountName() {
        return selectedAccountName;
    }

    public void setSelectedAccountName(String selectedAccountName) {
        this.selectedAccountName = selectedAccountName;
    }

    public String getSelectedAccountNameID() {
        return selectedAccountNameID;
    }

    public void setSelectedAccountNameID(String selectedAccountNameID) {
        this.selectedAccountNameID = selectedAccountNameID;
    }

    public ArrayList<OppoDetailsObject> getNavigaton_array_oppo() {
        return navigaton_array_oppo;
    }

    public void setNavigaton_array_oppo(ArrayList<OppoDetailsObject> navigaton_array_oppo) {
        this.navigaton_array_oppo = navigaton_array_oppo;
    }

    public ArrayList<TaskTodayObject> getTask_today_objects_seesion() {
        return task_today_objects_seesion;
    }

    public void setTask_today_objects_seesion(ArrayList<TaskTodayObject>
                                                      task_today_objects_seesion) {
        this.task_today_objects_seesion = task_today_objects_seesion;
    }

    public ArrayList<TaskTodayObject> getTask_overdue_objects_seesion() {
        return task_overdue_objects_seesion;
    }

    public void setTask_overdue_objects_seesion(ArrayList<TaskTodayObject>
                                                        task_overdue_objects_seesion) {
        this.task_overdue_objects_seesion = task_overdue_objects_seesion;
    }

    public ArrayList<TaskTodayObject> getTask_Upcoming_objects_seesion() {
        return task_Upcoming_objects_seesion;
    }

    public void setTask_Upcoming_objects_seesion(ArrayList<TaskTodayObject>
                                                         task_Upcoming_objects_seesion) {
        this.task_Upcoming_objects_seesion = task_Upcoming_objects_seesion;
    }

    public String getTask_details_id() {
        return Task_details_id;
    }

    public void setTask_details_id(String task_details_id) {
        Task_details_id = task_details_id;
    }

    /**
     * Starts at 0. The setter accepts any int.
     */
    public int getTab_account() {
        return Tab_account;
    }

    public void setTab_account(int tab_account) {
        Tab_account = tab_account;
    }

    /**
     * Starts as true. A null passed to the setter is stored and fails when unboxed.
     */
    public Boolean getTab_account_boolean() {
        return Tab_account_boolean;
    }

    public void setTab_account_boolean(Boolean tab_account_boolean) {
        Tab_account_boolean = tab_account_boolean;
    }

    public String getAccount_details_id_Name() {
        return Account_details_id_Name;
    }

    public void setAccount_details_id_Name(String account_details_id_Name) {
        Account_details_id_Name = account_details_id_Name;
    }

    public String getOppo_account_detailspage() {
        return oppo_account_detailspage;
    }

    public void setOppo_account_detailspage(String oppo_account_detailspage) {
        this.oppo_account_detailspage = oppo_account_detailspage;
    }

    public ArrayList<TaskDetailsObject> getTaskDetailsObjectsession() {
        return taskDetailsObjectsession;
    }

    public void setTaskDetailsObjectsession(ArrayList<TaskDetailsObject>
                                                    taskDetailsObjectsession) {
        this.taskDetailsObjectsession = taskDetailsObjectsession;
    }

    public ArrayList<TicketObject> getTicketopenlist_session() {
        return Ticketopenlist_session;
    }

    public void setTicketopenlist_session(ArrayList<TicketObject> ticketopenlist_session) {
        Ticketopenlist_session = ticketopenlist_session;
    }

    public ArrayList<TicketObject> getTicketAlllist_session() {
        return TicketAlllist_session;
    }

    public void setTicketAlllist_session(ArrayList<TicketObject> ticketAlllist_session) {
        TicketAlllist_session = ticketAlllist_session;
    }

    public String getTicket_details_id() {
        return Ticket_details_id;
    }

    public void setTicket_details_id(String ticket_details_id) {
        Ticket_details_id = ticket_details_id;
    }

    public ArrayList<TicketDetailsObject> getTicketDetailsObjectsession() {
        return ticketDetailsObjectsession;
    }

    public void setTicketDetailsObjectsession(ArrayList<TicketDetailsObject>
                                                      ticketDetailsObjectsession) {
        this.ticketDetailsObjectsession = ticketDetailsObjectsession;
    }

    public String getLead_Session_back() {
        return Lead_Session_back;
    }

    public void setLead_Session_back(String lead_Session_back) {
        Lead_Session_back = lead_Session_back;
    }

    public int getTab_lead() {
        return Tab_lead;
    }

    public void setTab_lead(int tab_lead) {
        Tab_lead = tab_lead;
    }

    /**
     * Text tab marker starting at "0". Compare it with equals.
     */
    public String getTab_Oppo() {
        return Tab_Oppo;
    }

    public void setTab_Oppo(String tab_Oppo) {
        Tab_Oppo = tab_Oppo;
    }

    public String getOppo_acc_session() {
        return Oppo_acc_session;
    }

    public void setOppo_acc_session(String oppo_acc_session) {
        Oppo_acc_session = oppo_acc_session;
    }

    public String getOppo_con_session() {
        return Oppo_con_session;
    }

    public void setOppo_con_session(String oppo_con_session) {
        Oppo_con_session = oppo_con_session;
    }

    public String getOppo_detail_Session() {
        return Oppo_detail_Session;
    }

    public void setOppo_detail_Session(String oppo_detail_Session) {
        Oppo_detail_Session = oppo_detail_Session;
    }

    public String getTask_session() {
        return Task_session;
    }

    public void setTask_session(String task_session) {
        Task_session = task_session;
    }

    public String getTicket_session() {
        return Ticket_session;
    }

    public void setTicket_session(String ticket_session) {
        Ticket_session = ticket_session;
    }

    public ArrayList<TicketDetailsObject> getNavigaton_array_Ticket() {
        return navigaton_array_Ticket;
    }

    public void setNavigaton_array_Ticket(ArrayList<TicketDetailsObject> navigaton_array_Ticket) {
        this.navigaton_array_Ticket = navigaton_array_Ticket;
    }

    public String getService_report_ID() {
        return service_report_ID;
    }

    public void setService_report_ID(String service_report_ID) {
        this.service_report_ID = service_report_ID;
    }

    public ArrayList<SelesWonObject> getSelesWonObjects_session() {
        return selesWonObjects_session;
    }

    public void setSelesWonObjects_session(ArrayList<SelesWonObject> selesWonObjects_session) {
        this.selesWonObjects_session = selesWonObjects_session;
    }

    public ArrayList<QuoteTabObject> getQuoteRecent_session() {
        return quoteRecent_session;
    }

    public void setQuoteRecent_session(ArrayList<QuoteTabObject> quoteRecent_session) {
        this.quoteRecent_session = quoteRecent_session;
    }

    public ArrayList<QuoteTabObject> getQuoteList_session() {
        return quoteList_session;
    }

    public void setQuoteList_session(ArrayList<QuoteTabObject> quoteList_session) {
        this.quoteList_session = quoteList_session;
    }


    /**
     * Returns null until set, unlike the other quote and pipeline strings.
     */
    public String getSales_PipeLine_ID() {
        return Sales_PipeLine_ID;
    }

    public void setSales_PipeLine_ID(String sales_PipeLine_ID) {
        Sales_PipeLine_ID = sales_PipeLine_ID;
    }

    public String getSales_PipeLine_NAME() {
        return Sales_PipeLine_NAME;
    }

    public void setSales_PipeLine_NAME(String sales_PipeLine_NAME) {
        Sales_PipeLine_NAME = sales_PipeLine_NAME;
    }

    /**
     * Starts as true. A null passed to the setter makes later unboxing throw NullPointerException.
     */
    public Boolean getSales_PipeLine_Boolean() {
        return Sales_PipeLine_Boolean;
    }

    public void setSales_PipeLine_Boolean(Boolean sales_PipeLine_Boolean) {
        Sales_PipeLine_Boolean = sales_PipeLine_Boolean;
    }

    public String getQuote_con_session() {
        return Quote_con_session;
    }

    public void setQuote_con_session(String quote_con_session) {
        Quote_con_session = quote_con_session;
    }


    public String getQuote_details_id() {
        return Quote_details_id;
    }

    public void setQuote_details_id(String quote_details_id) {
        Quote_details_id = quote_details_id;
    }

    public ArrayList<QuoteAccountSearch> getQuoteAccountSearches_session() {
        return quoteAccountSearches_session;
    }

    public void setQuoteAccountSearches_session
            (ArrayList<QuoteAccountSearch> quoteAccountSearches_session) {
        this.quoteAccountSearches_session = quoteAccountSearches_session;
    }

    /**
     * Each tax list getter returns its own live list. Keeping them in step is left to the callers.
     */
    public ArrayList<String> getQuoteTaxName() {
        return QuoteTaxName;
    }

    public void setQuoteTaxName(ArrayList<String> quoteTaxName) {
        QuoteTaxName = quoteTaxName;
    }

    public ArrayList<String> getQuoteTaxID() {
        return QuoteTaxID;
    }

    public void setQuoteTaxID(ArrayList<String> quoteTaxID) {
        QuoteTaxID = quoteTaxID;
    }

    public ArrayList<String> getQuoteTaxPerName() {
        return QuoteTaxPerName;
    }

    public void setQuoteTaxPerName(ArrayList<String> quoteTaxPerName) {
        QuoteTaxPerName = quoteTaxPerName;
    }

    public ArrayList<String> getQuoteTaxPerID() {
        return QuoteTaxPerID;
    }

    public void setQuoteTaxPerID(ArrayList<String> quoteTaxPerID) {
        QuoteTaxPerID = quoteTaxPerID;
    }

    /**
     * Returns the live item list, which starts empty. The edit and update lists are separate.
     */
    public ArrayList<AddQuoteItem> getAddQuoteItems_Session() {
        return addQuoteItems_Session;
    }

    public void setAddQuoteItems_Session(ArrayList<AddQuoteItem> addQuoteItems_Session) {
        this.addQuoteItems_Session = addQuoteItems_Session;
    }

    public String getQuote_Owner_ID() {
        return Quote_Owner_ID;
    }

    public void setQuote_Owner_ID(String quote_Owner_ID) {
        Quote_Owner_ID = quote_Owner_ID;
    }

    public String getQuote_pdfname() {
        return Quote_pdfname;
    }

    public void setQuote_pdfname(String quote_pdfname) {
        Quote_pdfname = quote_pdfname;
    }

    public int getTab_Quote() {
        return Tab_Quote;
    }

    public void setTab_Quote(int tab_Quote) {
        Tab_Quote = tab_Quote;
    }

    public String getQuote_pdfurl() {
        return Quote_pdfurl;
    }

    public void setQuote_pdfurl(String quote_pdfurl) {
        Quote_pdfurl = quote_pdfurl;
    }

    public String getQuote_acc_session() {
        return Quote_acc_session;
    }

    public void setQuote_acc_session(String quote_acc_session) {
        Quote_acc_session = quote_acc_session;
    }

    public String getQuote_Oppo_id() {
        return Quote_Oppo_id;
    }

    public void setQuote_Oppo_id(String quote_Oppo_id) {
        Quote_Oppo_id = quote_Oppo_id;
    }

    public String getQuote_attachements() {
        return Quote_attachements;
    }

    public void setQuote_attachements(String quote_attachements) {
        Quote_attachements = quote_attachements;
    }

    /**
     * Starts as false. A null passed to the setter fails when unboxed in a condition.
     */
    public Boolean getDashboard_Asyntask() {
        return Dashboard_Asyntask;
    }

    public void setDashboard_Asyntask(Boolean dashboard_Asyntask) {
        Dashboard_Asyntask = dashboard_Asyntask;
    }

    public String getOppoContact_detail_Session() {
        return OppoContact_detail_Session;
    }

    public void setOppoContact_detail_Session(String oppoContact_detail_Session) {
        OppoContact_detail_Session = oppoContact_detail_Session;
    }

    /**
     * Starts as true. A null passed to the setter is stored and then fails when unboxed.
     */
    public Boolean getBACK_Condition() {
        return BACK_Condition;
    }

    public void setBACK_Condition(Boolean BACK_Condition) {
        this.BACK_Condition = BACK_Condition;
    }

    /**
     * Starts at 0. The field is declared at the end of the class.
     */
    public int getLeadBack() {
        return LeadBack;
    }

    public void setLeadBack(int leadBack) {
        LeadBack = leadBack;
    }

    /**
     * Starts at 0. The field is declared at the end of the class.
     */
    public int getTicketdBack() {
        return TicketdBack;
    }

    public void setTicketdBack(int ticketdBack) {
        TicketdBack = ticketdBack;
    }

    public String getCommonTab() {
        return CommonTab;
    }

    public void setCommonTab(String commonTab) {
        CommonTab = commonTab;
    }

    /**
     * Returns the fixed default text until the setter replaces it.
     */
    public String getToast_msg() {
        return toast_msg;
    }

    public void setToast_msg(String toast_msg) {
        this.toast_msg = toast_msg;
    }

    public String getViewsummarycontent() {
        return viewsummarycontent;
    }

    public void setViewsummarycontent(String viewsummarycontent) {
        this.viewsummarycontent = viewsummarycontent;
    }


    public String getOrg_details_number() {
        return org_details_number;
    }

    public void setOrg_details_number(String org_details_number) {
        this.org_details_number = org_details_number;
    }

    /**
     * Returns null until set, because the field has no initializer.
     */
    public String getDash_dialog_show() {
        return dash_dialog_show;
    }

    public void setDash_dialog_show(String dash_dialog_show) {
        this.dash_dialog_show = dash_dialog_show;
    }

    /**
     * Returns null until set. The value is text, not a number.
     */
    public String getDash_dialog_number() {
        return dash_dialog_number;
    }

    public void setDash_dialog_number(String dash_dialog_number) {
        this.dash_dialog_number = dash_dialog_number;
    }

    /**
     * Starts as false. A null passed to the setter fails when unboxed.
     */
    public Boolean getTicket_start_value() {
        return ticket_start_value;
    }

    public void setTicket_start_value(Boolean ticket_start_value) {
        this.ticket_start_value = ticket_start_value;
    }

    /**
     * The week, month and year lists are separate and each starts empty.
     */
    public ArrayList<Dash_Sales_Trend> getDash_sales_trends_week() {
        return dash_sales_trends_week;
    }

    public void setDash_sales_trends_week(ArrayList<Dash_Sales_Trend> dash_sales_trends_week) {
        this.dash_sales_trends_week = dash_sales_trends_week;
    }

    public ArrayList<Dash_Sales_Trend> getDash_sales_trends_month() {
        return dash_sales_trends_month;
    }

    public void setDash_sales_trends_month(ArrayList<Dash_Sales_Trend> dash_sales_trends_month) {
        this.dash_sales_trends_month = dash_sales_trends_month;
    }

    public ArrayList<Dash_Sales_Trend> getDash_sales_trends_year() {
        return dash_sales_trends_year;
    }

    public void setDash_sales_trends_year(ArrayList<Dash_Sales_Trend> dash_sales_trends_year) {
        this.dash_sales_trends_year = dash_sales_trends_year;
    }

    public String getDash_sales_trend_tab() {
        return dash_sales_trend_tab;
    }

    public void setDash_sales_trend_tab(String dash_sales_trend_tab) {
        this.dash_sales_trend_tab = dash_sales_trend_tab;
    }

    public String getDash_sales_trend_tab_chs() {
        return dash_sales_trend_tab_chs;
    }

    public void setDash_sales_trend_tab_chs(String dash_sales_trend_tab_chs) {
        this.dash_sales_trend_tab_chs = dash_sales_trend_tab_chs;
    }

    public String getDash_Sales_Trend_Tab() {
        return Dash_Sales_Trend_Tab;
    }

    public void setDash_Sales_Trend_Tab(String dash_Sales_Trend_Tab) {
        Dash_Sales_Trend_Tab = dash_Sales_Trend_Tab;
    }

    public String getDash_Main_Tab() {
        return Dash_Main_Tab;
    }

    public void setDash_Main_Tab(String dash_Main_Tab) {
        Dash_Main_Tab = dash_Main_Tab;
    }

    public String getDash_Unoticed_Tab() {
        return Dash_Unoticed_Tab;
    }

    public void setDash_Unoticed_Tab(String dash_Unoticed_Tab) {
        Dash_Unoticed_Tab = dash_Unoticed_Tab;
    }

    public String getHome_Page_title_view() {
        return Home_Page_title_view;
    }

    public void setHome_Page_title_view(String home_Page_title_view) {
        Home_Page_title_view = home_Page_title_view;
    }

    public String getHOME_Task_Tab() {
        return HOME_Task_Tab;
    }

    public void setHOME_Task_Tab(String HOME_Task_Tab) {
        this.HOME_Task_Tab = HOME_Task_Tab;
    }

    public String getHOME_Task_Back() {
        return HOME_Task_Back;
    }

    public void setHOME_Task_Back(String HOME_Task_Back) {
        this.HOME_Task_Back = HOME_Task_Back;
    }

    public String getHOME_Quote_Back() {
        return HOME_Quote_Back;
    }

    public void setHOME_Quote_Back(String HOME_Quote_Back) {
        this.HOME_Quote_Back = HOME_Quote_Back;
    }

    public String getHOME_Main_Tab() {
        return HOME_Main_Tab;
    }

    public void setHOME_Main_Tab(String HOME_Main_Tab) {
        this.HOME_Main_Tab = HOME_Main_Tab;
    }

    public String getAddQuote_Session() {
        return addQuote_Session;
    }

    public void setAddQuote_Session(String addQuote_Session) {
        this.addQuote_Session = addQuote_Session;
    }

    public String getContact_another_session() {
        return contact_another_session;
    }

    public void setContact_another_session(String contact_another_session) {
        this.contact_another_session = contact_another_session;
    }

    public String getSeparate_Model() {
        return Separate_Model;
    }

    public void setSeparate_Model(String separate_Model) {
        Separate_Model = separate_Model;
    }

    public String getSeparate_Model_Count() {
        return Separate_Model_Count;
    }

    public void setSeparate_Model_Count(String separate_Model_Count) {
        Separate_Model_Count = separate_Model_Count;
    }

    /**
     * Starts as an empty list. The setter stores the caller's reference.
     */
    public ArrayList<SwitchAccounts> getSwitchAccounts_session() {
        return switchAccounts_session;
    }

    public void setSwitchAccounts_session(ArrayList<SwitchAccounts> switchAccounts_session) {
        this.switchAccounts_session = switchAccounts_session;
    }

    public String getUpload_refresh() {
        return Upload_refresh;
    }

    public void setUpload_refresh(String upload_refresh) {
        Upload_refresh = upload_refresh;
    }

    /**
     * Separate from the add and update lists, though all three hold the same item type.
     */
    public ArrayList<AddQuoteItem> getEditQuoteItems_Session() {
        return EditQuoteItems_Session;
    }

    public void setEditQuoteItems_Session(ArrayList<AddQuoteItem> editQuoteItems_Session) {
        EditQuoteItems_Session = editQuoteItems_Session;
    }

    public ArrayList<AddQuoteItem> getUpdateQuoteItems_Session() {
        return UpdateQuoteItems_Session;
    }

    public void setUpdateQuoteItems_Session(ArrayList<AddQuoteItem> updateQuoteItems_Session) {
        UpdateQuoteItems_Session = updateQuoteItems_Session;
    }

    /**
     * These two are declared after the accessors that use them. That is legal in Java, and both
     * start at 0 like the other int fields.
     */
    private int LeadBack = 0;
    private int TicketdBack = 0;
}
