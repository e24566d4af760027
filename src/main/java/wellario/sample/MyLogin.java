/*
 * Login screen fragment that signs a user in by phone and password or through WeChat, and on start
 * can sign in without input from values saved by the host activity. Touch listeners on the layout
 * name methods of this fragment by string, so those public methods taking one String are its entry
 * points. Server requests are scheduled with MySynTaskRequestFregment, and results are reported as
 * named MessageBus posts such as loginsuccess or autologin. Every successful login fills the same
 * shared state: loginUser, bottomImageSettings, provinceCode and topList in MyDbSettings, plus the
 * server address fields on parent. The WeChat routes set wxAuthType before calling
 * parent.weixinAuth.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.util.ServerException;

public class MyLogin extends MyFragmentBase {

    /**
     * Returned by getMyName and passed to showNextFragment3 whenever this screen hands over to
     * another fragment.
     */
    public String myname = "mylogin";

    @Override
    public String getMyName() {
        return myname;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        return inflater.inflate(R.layout.mylogin, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initLoginLayout();
        if (MyDbSettings.getInstance().autoLoginPending == true) {
            // The flag is cleared before the request is scheduled, so a later onActivityCreated
            // does not start a second automatic login.
            MyDbSettings.getInstance().autoLoginPending = false;
            this.MySynTaskRequestFregment(parent, this, false, null, "checkLoginKeyAndLogin", "w");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void initLoginLayout() {

        // Each input gets a HintTextWatcher bound to its own hint TextView, so the username and
        // password hints are handled separately.
        EditText nameedit = ((EditText) getView().findViewById(R.id.login_username_edit));
        nameedit.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.login_username_hint)));

        EditText passedit = ((EditText) getView().findViewById(R.id.login_userpass_epass));
        passedit.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.login_userpasshint)));

        // The action string names the public method of this fragment to run on touch, here
        // showSelectRegAlert with argument "w"; renaming a method means changing this string too.
        ActionTouchListener registerTouchlistner = new ActionTouchListener(this);
        registerTouchlistner.setAction("showSelectRegAlert", "w");
        ((TextView) getView().findViewById(R.id.login_reg)).setOnTouchListener(registerTouchlistner);

        ActionTouchListener forgetTouchlistner = new ActionTouchListener(this);
        forgetTouchlistner.setAction("gotoforget", "w");
        ((TextView) getView().findViewById(R.id.login_lost)).setOnTouchListener(forgetTouchlistner);

        // The login buttons use ButtonTouchListener with btnjiao, while the text links above use
        // ActionTouchListener.
        ButtonTouchListener loginlisten = new ButtonTouchListener(this, this.btnjiao);
        loginlisten.setAction("readyLogin", "w");
        ((RelativeLayout) getView().findViewById(R.id.login_loginbtn)).setOnTouchListener(loginlisten);

        // The WeChat button is shown and wired only when parent.api reports WeChat installed;
        // otherwise it is GONE and never gets a listener.
        if (parent.api.isWXAppInstalled() == true) {
            getView().findViewById(R.id.login_wxloginbtn).setVisibility(View.VISIBLE);
            ButtonTouchListener wxloginlisten = new ButtonTouchListener(this, this.btnjiao);
            wxloginlisten.setAction("firstWxLogin", "w");
            ((RelativeLayout) getView().findViewById(R.id.login_wxloginbtn)).setOnTouchListener(wxloginlisten);
        } else {
            getView().findViewById(R.id.login_wxloginbtn).setVisibility(View.GONE);
        }

        //选择注册按钮
        regview = LayoutInflater.from(parent).inflate(R.layout.aa_selectreg, null);
        // regview is inflated once, with no parent view, and kept in a field so showSelectRegAlert
        // hands the same view to the alert each time; its two options are wired here, before it is
        // ever shown.
        ActionTouchListener regListener1 = new ActionTouchListener(this);
        regListener1.setAction("onPhoneReg", "w");
        regview.findViewById(R.id.selectreg_phone).setOnTouchListener(regListener1);

        ActionTouchListener regListener2 = new ActionTouchListener(this);
        regListener2.setAction("onWeiXinReg", "w");
        regview.findViewById(R.id.selectreg_weixin).setOnTouchListener(regListener2);

    }

    public void gotoforget(String arg) {
        // parent.myact must be set to the next fragment before showNextFragment3 is called with
        // this fragment's name; the other navigation methods keep the same order.
        parent.myact = new MyForgetPass();
        parent.showNextFragment3(getMyName());
    }

    public void readyLogin(String arg) {

        String uphone = ((EditText) getView().findViewById(R.id.login_username_edit)).getText().toString();
        String upass = ((EditText) getView().findViewById(R.id.login_userpass_epass)).getText().toString();
        // Both fields must be non-empty; a blank one only shows a toast and sends nothing.
        if (uphone.equals("") == true || upass.equals("") == true) {
            MyToast.getInstance().myshow(parent, "请填写手机号和密码", 1);
        } else {
            // doingLogin reads this map back through RequestParams.getParams, so it must be filled
            // here just before doingLogin is scheduled; parent.getSecCode receives it before the
            // request.
            Map mps = RequestParams.getInstance().createParams();
            mps.put("userPhone", uphone);
            mps.put("userPass", upass);
            mps.put("appAreaCode", MyDbSettings.getInstance().areaCode);
            parent.getSecCode(mps);
            this.MySynTaskRequestFregment(parent, this, true, "正在登陆中", "doingLogin", "w");
        }

    }


    /**
     * Reached by the "loginsuccess" post from doingLogin or doWxLogin; opens MyAppIndex through
     * showNewFragment.
     */
    public void loginsuccess(String arg) {

        parent.myact = new MyAppIndex();
        parent.showNewFragment();
    }

    public void doingLogin(String arg) {

        try {
            HashMap params = RequestParams.getInstance().getParams();
            String phone = params.get("userPhone").toString();
            String password = params.get("userPass").toString();

            HashMap hp = (HashMap) parent.myRequestServerPost(params, "/usersLogin", null, "0");
            // Credentials are saved only after the server call returns; a ServerException or any
            // other failure from the call skips saving.
            parent.save_Data_Login(phone, password);

            // loginuser, bottomimg, province and toplist must be present: a missing one throws a
            // NullPointerException, which the generic catch turns into the maintenance message
            // even though the credentials were already saved.
            MyDbSettings.getInstance().loginUser = JSON.parseObject(hp.get("loginuser").toString(), HashMap.class);
            MyDbSettings.getInstance().bottomImageSettings = JSON.parseObject(hp.get("bottomimg").toString(), Map.class);

            // The four address fields are optional; an absent key leaves the value parent already
            // had.
            if (hp.get("newappip")!=null) {
                parent.newappip = hp.get("newappip").toString();
            }
            if (hp.get("xiaopng")!=null) {
                parent.xiappng = hp.get("xiaopng").toString();
            }
            if (hp.get("shareip")!=null) {
                parent.shareip = hp.get("shareip").toString();
            }
            if (hp.get("requestip")!=null) {
                parent.requestip = hp.get("requestip").toString();
            }
            MyDbSettings.getInstance().provinceCode = hp.get("province").toString();
            MyDbSettings.getInstance().topList=JSON.parseArray(hp.get("toplist").toString(),Map.class);



            // Navigation is not done here; the name loginsuccess is posted on the bus instead of
            // being called directly.
            MessageBus.getInstance().post(10, "loginsuccess", "w");

        } catch (ServerException se) {
            // A ServerException shows the server's own message; any other exception shows a fixed
            // maintenance text.
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
        } catch (Exception e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
        }

    }

    public void firstWxLogin(String arg) {
        // "0" marks a WeChat login, while onWeiXinReg sets "1" for registration; the value is set
        // before parent.weixinAuth starts.
        MyDbSettings.getInstance().wxAuthType = "0";
        parent.weixinAuth("w");
    }

    public void doWxLogin(String myunionid) {
        try {
            // The union id sent is read from MyDbSettings.unionId, not from the myunionid
            // argument, so it must already be set when this runs.
            HashMap mps = RequestParams.getInstance().createParams();
            mps.put("myunionid", MyDbSettings.getInstance().unionId);//myunionid
            mps.put("appAreaCode", MyDbSettings.getInstance().areaCode);
            parent.getSecCode(mps);

            HashMap hp = (HashMap) parent.myRequestServerPost(mps, "/usersLogin2", null, "0");
            // usertype "0" fills the same shared state as doingLogin but saves the union id
            // instead of a phone and password; a usertype other than "0" or "1" does nothing.
            if (hp.get("usertype").toString().equals("0")) {
                MyDbSettings.getInstance().loginUser = JSON.parseObject(hp.get("loginuser").toString(), HashMap.class);
                parent.save_Data_UnionId(MyDbSettings.getInstance().unionId);
                MyDbSettings.getInstance().bottomImageSettings = JSON.parseObject(hp.get("bottomimg").toString(), Map.class);

                if (hp.get("newappip")!=null) {
                    parent.newappip = hp.get("newappip").toString();
                }
                if (hp.get("xiaopng")!=null) {
                    parent.xiappng = hp.get("xiaopng").toString();
                }
                if (hp.get("shareip")!=null) {
                    parent.shareip = hp.get("shareip").toString();
                }
                if (hp.get("requestip")!=null) {
                    parent.requestip = hp.get("requestip").toString();
                }
                MyDbSettings.getInstance().provinceCode = hp.get("province").toString();
                MyDbSettings.getInstance().topList=JSON.parseArray(hp.get("toplist").toString(),Map.class);


                MessageBus.getInstance().post(10, "loginsuccess", "w");

            } else if (hp.get("usertype").toString().equals("1")) {//没有手机号码
                MyDbSettings.getInstance().loginUser = JSON.parseObject(hp.get("loginuser").toString(), HashMap.class);

                // MyUpdateReg gets wxName and userId from the loginUser just parsed, so both keys
                // must be present or the generic catch runs.
                parent.myact = new MyUpdateReg();
                ((MyUpdateReg) parent.myact).wxName = MyDbSettings.getInstance().loginUser.get("userNickName").toString();
                ((MyUpdateReg) parent.myact).userId = MyDbSettings.getInstance().loginUser.get("userId").toString();

                parent.showNextFragment3(getMyName());
            }

        } catch (ServerException se) {
            if (se.code == 777) {//如果用户没手机号的话 777
                // For this code the flow hands over to parent.check_phone_to_reg instead of
                // showing the server message.
                parent.check_phone_to_reg("w");
            } else {
                MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
            }
        } catch (Exception e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
        }
    }

    //检测有没有保存的密码
    public void checkLoginKeyAndLogin(String arg) {
        //获取手机号 密码
        try {

            // A stored value of "0" means nothing saved; the union id is checked first, so a saved
            // WeChat login wins over a saved phone and password.
            String phone = parent.getDataByKey("phone");
            String password = parent.getDataByKey("password");
            String unionid = parent.getDataByKey("myunionid");

            // Copied even when it is "0", so save_Data_UnionId below and doWxLogin read the same
            // value.
            MyDbSettings.getInstance().unionId = unionid;
            if (unionid.equals("0") == false) {

                HashMap mps = RequestParams.getInstance().createParams();
                mps.put("myunionid", unionid);
                mps.put("appAreaCode", MyDbSettings.getInstance().areaCode);
                parent.getSecCode(mps);

                HashMap hp = (HashMap) parent.myRequestServerPost(mps, "/usersLogin2", null, "0");
                if (hp.get("usertype").toString().equals("0")) {
                    MyDbSettings.getInstance().loginUser = JSON.parseObject(hp.get("loginuser").toString(), HashMap.class);
                    parent.save_Data_UnionId(MyDbSettings.getInstance().unionId);
                    MyDbSettings.getInstance().bottomImageSettings = JSON.parseObject(hp.get("bottomimg").toString(), Map.class);
                    if (hp.get("newappip")!=null) {
                        parent.newappip = hp.get("newappip").toString();
                    }
                    if (hp.get("xiaopng")!=null) {
                        parent.xiappng = hp.get("xiaopng").toString();
                    }
                    if (hp.get("shareip")!=null) {
                        parent.shareip = hp.get("shareip").toString();
                    }
                    if (hp.get("requestip")!=null) {
                        parent.requestip = hp.get("requestip").toString();
                    }
                    MyDbSettings.getInstance().provinceCode = hp.get("province").toString();
                    MyDbSettings.getInstance().topList=JSON.parseArray(hp.get("toplist").toString(),Map.class);


                    // On success autologin and welcome_clear are posted; the other finishing paths
                    // below post welcome_clear too, so it is sent whether or not login worked.
                    MessageBus.getInstance().post(10, "autologin", "w");
                    MessageBus.getInstance().post(100, "welcome_clear", "w");

                } else if (hp.get("usertype").toString().equals("1")) {//没有手机号码
                    MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "缺少手机号码，请重新用微信登陆");
                    MessageBus.getInstance().post(100, "welcome_clear", "w");
                }

            } else if (phone.equals("0") == true || password.equals("0") == true) {

                // With no saved credentials no request is sent; only welcome_clear is posted.
                MessageBus.getInstance().post(10, "welcome_clear", "w");

            } else {
                HashMap mps = RequestParams.getInstance().createParams();
                mps.put("userPhone", phone);
                mps.put("userPass", password);
                mps.put("appAreaCode", MyDbSettings.getInstance().areaCode);
                parent.getSecCode(mps);

                HashMap hp = (HashMap) parent.myRequestServerPost(mps, "/usersLogin", null, "0");
                // As in doingLogin, the credentials are saved again only after the server call
                // returns.
                parent.save_Data_Login(phone, password);

                MyDbSettings.getInstance().loginUser = JSON.parseObject(hp.get("loginuser").toString(), HashMap.class);
                MyDbSettings.getInstance().bottomImageSettings = JSON.parseObject(hp.get("bottomimg").toString(), Map.class);
                if (hp.get("newappip")!=null) {
                    parent.newappip = hp.get("newappip").toString();
                }
                if (hp.get("xiaopng")!=null) {
                    parent.xiappng = hp.get("xiaopng").toString();
                }
                if (hp.get("shareip")!=null) {
                    parent.shareip = hp.get("shareip").toString();
                }
                if (hp.get("requestip")!=null) {
                    parent.requestip = hp.get("requestip").toString();
                }
                MyDbSettings.getInstance().provinceCode = hp.get("province").toString();
                MyDbSettings.getInstance().topList=JSON.parseArray(hp.get("toplist").toString(),Map.class);


                MessageBus.getInstance().post(10, "autologin", "w");
                MessageBus.getInstance().post(100, "welcome_clear", "w");
            }
        } catch (ServerException se) {
            // Both catches also post welcome_clear, as the success paths do.
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
            MessageBus.getInstance().post(100, "welcome_clear", "w");
        } catch (Exception e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
            MessageBus.getInstance().post(100, "welcome_clear", "w");
        }

    }

    public  void autologin(String arg){
        // Unlike loginsuccess, which calls showNewFragment, the automatic path opens MyAppIndex
        // through showNewFragment0.
        parent.myact = new MyAppIndex();
        parent.showNewFragment0();
    }

    public View regview;

    public void showSelectRegAlert(String arg) {
        try {
            // Shows the regview built in initLoginLayout; any exception from the alert is dropped
            // and nothing is shown.
            Alerts.getInstance().showDefineViewAlert(parent, regview);
        } catch (Exception e) {

        }
    }

    public void onPhoneReg(String arg) {
        // The registration chooser is hidden first, before the next screen is set up.
        Alerts.getInstance().hideImgsView();
        parent.myact = new MyReg();
        parent.showNextFragment3(getMyName());
    }

    public void onWeiXinReg(String arg) {
        Alerts.getInstance().hideImgsView();
        // Without WeChat installed, choosing WeChat registration falls back to phone registration
        // with MyReg.
        if (parent.api.isWXAppInstalled() == true) {
            MyDbSettings.getInstance().wxAuthType = "1";
            parent.weixinAuth("w");
        } else {
            parent.myact = new MyReg();
            parent.showNextFragment3(getMyName());
        }
    }

    @Override
    public String showBottomMenu() {
        return "0";
    }

}
