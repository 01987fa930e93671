/*
 * Defines integer codes as public static final constants in three groups: request flags, response
 * flags and fragment indices. These are compile-time constants, so Java inlines them into the code
 * that uses them, and changing a value means rebuilding that code.
 */
package com.galrinor.fbb.lawyer.constant;

public class JumpCode {
    private final String TAG = "JumpCode";
    /**
     * Request codes run in sequence from 0 to 11.
     */
    public static final int FLAG_REQ = 0;
    public static final int FLAG_REQ_LOGIN = 1;
    public static final int FLAG_REQ_PERFECTDATA = 2;
    public static final int FLAG_REQ_PERFECTDATA_QUALIFICATION = 3;
    public static final int FLAG_REQ_PERFECTDATA_FINISH = 4;
    public static final int FLAG_REQ_MINE_SETTING = 5;
    public static final int FLAG_REQ_LAWYER_DYN = 6;
    public static final int FLAG_REQ_DOCUMENT_CLASS = 7;
    public static final int FLAG_REQ_ADD_DOCUMENT = 8;
    public static final int FLAG_REQ_UPDATE_DOCUMENT = 9;
    public static final int FLAG_REQ_ADD_CASE = 10;
    public static final int FLAG_REQ_SELECT_MAJOR = 11;


    /**
     * Response codes start at 50, above every request code, so a value shows which of the two
     * groups it belongs to. They run from 50 to 60, then jump to 68 and 70; the numbers in between
     * are not assigned here.
     */
    public static final int FLAG_RSP_RETURN = 50;
    public static final int FLAG_RSP_SELECT_CARD = 51;
    public static final int FLAG_RSP_WITHDRAW = 52;
    public static final int FLAG_RSP_LOGIN = 53;
    public static final int FLAG_RSP_LOGIN_UNPERFECTDATA = 54;
    public static final int FLAG_RSP_PERFECTDATA = 55;
    public static final int FLAG_RSP_SELECT_DOC = 56;           //选择案由回调
    public static final int FLAG_RSP_ADD_DOCMENT_SUCCESS = 57;  //添加案由成功
    public static final int FLAG_RSP_UPDATE_DOCMENT_SUCCESS = 58;   //更新案由成功
    public static final int FLAG_RSP_ADD_CASE_SUCCESS = 59;
    public static final int FLAG_RSP_SELECT_MAJOR_SUCCESS = 60;     //选择专业回调
    public static final int FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS = 68;  //发布动态讯息



    public static final int FLAG_RSP_CROP_LAWYER_CERTIFICATE = 70;  //裁剪律师资格证

    /**
     * Fragment indices run from 0 to 4 and share numbers with FLAG_REQ through
     * FLAG_REQ_PERFECTDATA_FINISH, so a value alone does not tell these two groups apart.
     */
    public static final int FRAGMENT_SWITCH_CONSULT = 0;
    public static final int FRAGMENT_SWITCH_STUDIO = 1;
    public static final int FRAGMENT_SWITCH_HOME = 2;
    public static final int FRAGMENT_SWITCH_DISCOVER = 3;
    public static final int FRAGMENT_SWITCH_MINE = 4;
}
