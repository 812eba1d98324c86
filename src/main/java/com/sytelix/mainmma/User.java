/*
 * Serializable data holder for one member's profile, plus a block of static endpoint address
 * constants that can be read without an instance. Instances carry identity, contact and profile
 * strings, two parallel four-field groups (morn* and even*), and three ints. Every getter and
 * setter reads or writes exactly one field, with no validation or conversion, so a null passed to
 * a setter replaces the empty-string default. Being Serializable lets a populated User be written
 * and read with standard Java object serialization.
 */
package com.sytelix.mainmma;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Endpoint addresses shared as compile-time constants. The scheme differs per entry:
     * update_profile, reset_pass, insert_user, the two login entries and send_reset_mail use
     * https, and all others use http, so edit each address on its own rather than by pattern.
     */
    public static final String get_members_list_url = "http://mma.example/get_members.php";
    public static final String program_a_url = "http://mma.example/program_a.htm";
    public static final String program_b_url = "http://mma.example/program_b.htm";
    public static final String program_c_url = "http://mma.example/program_c.htm";
    public static final String program_d_url = "http://mma.example/program_d.htm";
    public static final String program_e_url = "http://mma.example/program_e.htm";
    public static final String program_url = "http://mma.example/program.htm";
    public static final String abstract_url = "http://mma.example/abstract.htm";
    public static final String floor_url = "http://mma.example/floor.htm";
    public static final String get_status_url = "http://mma.example/get_status.php";
    public static final String get_ticker_url = "http://mma.example/get_ticker.php";
    public static final String add_agenda_url = "http://mma.example/add_agenda.php";
    public static final String get_get_agenda_url = "http://mma.example/get_agenda.php";
    public static final String get_get_my_agenda_url = "http://mma.example/get_my_agenda.php";
    public static final String update_profile_url = "https://mma.example/update_profile.php";
    public static final String map_url = "http://mma.example/map.php";
    public static final String profile_by_id_url = "http://mma.example/profile_by_id.php";
    public static final String get_comments_list_url = "http://mma.example/get_comments_list.php";
    public static final String get_guidelines_list_url = "http://mma.example/get_guidelines_list.php";
    public static final String get_news_list_url = "http://mma.example/get_news_list.php";
    public static final String get_user_level_url = "http://mma.example/get_user_level.php";
    public static final String get_survey_list_url = "http://mma.example/get_survey_list.php";
    public static final String get_survey_report_url = "http://mma.example/get_survey_report.php";
    public static final String reset_pass_url = "https://mma.example/reset_pass.php";
    public static final String get_discussion_by_id_url = "http://mma.example/get_discussion_by_id.php";
    public static final String insert_user_url = "https://mma.example/insert_user.php";
    public static final String get_prepare_list_url = "http://mma.example/get_prepare_list.php";
    public static final String get_questions_list_url = "http://mma.example/get_questions_list.php";
    public static final String get_textbook_list_url = "http://mma.example/get_textbook_list.php";
    public static final String login_user_url = "https://mma.example/user_login.php";
    public static final String login_fb_user_url = "https://mma.example/user_fb_login.php";
    public static final String send_reset_mail_url = "https://mma.example/send_reset_mail.php";
    public static final String get_Discussions_list_url = "http://mma.example/get_discussions_list.php";
    public static final String get_discussion_notify_url = "http://mma.example/get_discussion_notify.php";
    public static final String get_chat_notify_url = "http://mma.example/get_chat_notify.php";
    public static final String get_chat_user_notify_url = "http://mma.example/get_chat_user_notify.php";
    public static final String set_active_list_url = "http://mma.example/set_activate.php";
    public static final String get_commities_url = "http://mma.example/get_commities.php";
    public static final String delete_discussion_byid_url = "http://mma.example/delete_discussion_byid.php";
    /**
     * Unlike most constants here, send_mail and upload_discussion lack the _url suffix, so search
     * for them by their exact names.
     */
    public static final String send_mail = "http://mma.example/send_mail.php";
    public static final String set_online_status_url = "http://mma.example/set_online_status.php";
    public static final String search_members_url = "http://mma.example/search_members.php";
    public static final String get_pics_url = "http://mma.example/get_pics.php";
    public static final String get_online_members_url = "http://mma.example/get_online_members.php";
    public static final String upload_discussion = "http://mma.example/insert_discussion.php";
    public static final String get_last_disc_url = "http://mma.example/get_last_disc.php";
    public static final String send_message_url = "http://mma.example/send_message.php";
    public static final String get_workshop_url = "http://mma.example/get_workshop.php";
    public static final String get_chat_url = "http://mma.example/get_chat.php";
    public static final String send_file_message_url = "http://mma.example/send_file_message.php";

    public static final String submit_comment_url = "http://mma.example/submit_comment.php";
    public static final String register_url = "http://mma.example/register.php";
    /**
     * The constant name and the path share the spelling "sumit", so renaming the constant must
     * leave the string value unchanged.
     */
    public static final String sumit_survey_url = "http://mma.example/sumit_survey.php";

    /**
     * String fields start as "" rather than null, so a freshly built User returns an empty string
     * from every String getter until a setter stores something else.
     */
    String userName = "";
    String userLastName = "";
    String userEmail = "";
    String userPassword = "";
    /**
     * Assigned only by the seven-argument constructor; no getter or setter in this class reads or
     * writes it.
     */
    String mConfirmPassword = "";
    String phone = "";
    String address = "";
    String subject = "";
    String gender = "";
    String cnin = "";
    String pmdc = "";
    String dob = "";
    String intro = "";
    String speciality = "";
    String pic = "";
    /**
     * Kept as a String with no numeric parsing here, so any number format is the caller's concern.
     */
    String rating = "";


    /**
     * The morn* and even* groups hold the same four kinds of value (clinic, address, time,
     * contact), each with its own getter and setter pair.
     */
    String mornClinic = "";
    String mornAdd = "";
    String mornTime = "";
    String mornContact = "";


    String evenClinic = "";
    String evenAdd = "";
    String evenTime = "";
    String evenContact = "";

    /**
     * userId and active default to -1 and userType to 0. A User from the no-arg constructor
     * therefore reports -1 for both getUserId and getActive until they are set.
     */
    int userType = 0;
    int userId = -1;
    int active = -1;

    /**
     * Leaves every field at its declared default: "" for strings, 0 for userType, -1 for userId
     * and active.
     */
    public User() {


    }

    /**
     * Sets only these seven fields; all others keep their defaults. For example, new User(5, "A",
     * "a@x", "p", "p", "1", 2) gives getActive() == -1 and getAddress() == "".
     */
    public User(int userId, String userName, String userEmail, String userPassword, String mConfirmPassword, String phone, int userType) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userPassword = userPassword;
        this.mConfirmPassword = mConfirmPassword;
        this.phone = phone;
        this.userType = userType;
    }


    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getCnin() {
        return cnin;
    }

    public void setCnin(String cnin) {
        this.cnin = cnin;
    }

    public String getPmdc() {
        return pmdc;
    }

    public void setPmdc(String pmdc) {
        this.pmdc = pmdc;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The parameter is named mPhone, but it writes the phone field that getPhone returns.
     */
    public void setPhone(String mPhone) {
        this.phone = mPhone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public String getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getPic() {
        return pic;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getEvenContact() {
        return evenContact;
    }

    public void setEvenContact(String evenContact) {
        this.evenContact = evenContact;
    }

    public String getEvenTime() {
        return evenTime;
    }

    public void setEvenTime(String evenTime) {
        this.evenTime = evenTime;
    }

    public String getEvenAdd() {
        return evenAdd;
    }

    public void setEvenAdd(String evenAdd) {
        this.evenAdd = evenAdd;
    }

    public String getEvenClinic() {
        return evenClinic;
    }

    public void setEvenClinic(String evenClinic) {
        this.evenClinic = evenClinic;
    }

    public String getMornContact() {
        return mornContact;
    }

    public void setMornContact(String mornContact) {
        this.mornContact = mornContact;
    }

    public String getMornTime() {
        return mornTime;
    }

    public void setMornTime(String mornTime) {
        this.mornTime = mornTime;
    }

    public String getMornAdd() {
        return mornAdd;
    }

    public void setMornAdd(String mornAdd) {
        this.mornAdd = mornAdd;
    }

    public String getMornClinic() {
        return mornClinic;
    }

    public void setMornClinic(String mornClinic) {
        this.mornClinic = mornClinic;
    }
}
