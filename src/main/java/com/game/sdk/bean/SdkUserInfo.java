/*
 * Holds user account fields and builds JSONObject payloads under single-letter keys, combining the
 * instance fields with the static game and app ids read from TQAppService.
 */
package com.game.sdk.bean;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.interfaceimpl.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUserInfo implements JsonParseInterface {
    public String mem_id;
    public int isrpwd=0;
    public String username;
    public String password;
    public String newpassword;//新密码
    public String img="";//头像
    public String nickname="";//昵称
    public String email="";//邮箱
    public String user_token;
    /**
     * Defaults to 2 and is sent as key "c" by buildJson but as "b" by outInfoToJson.
     */
    public int device=2;
    public String imeil;
    public String deviceinfo;//设备信息
    public String agent;
    public String sendcode="";
    public int issend=0;



    @Override
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // A field left null, such as an unset username, removes its key rather than writing
            // null.
            json.put("a", username);
            json.put("b", password);
            json.put("c", device);
            json.put("d", TQAppService.gameid);
            json.put("e", imeil);
            json.put("f", agent);
            json.put("g", TQAppService.appid);
            json.put("h", deviceinfo);
            json.put("i", issend);
            json.put("j", sendcode);

        } catch (JSONException e) {
            // The exception is only logged, so the returned object may hold just the keys put
            // before the failure.
            e.printStackTrace();
        }


        return json;

    }

    /**
     * Omits the password, send flag and code, so the letters map to other fields than in
     * buildJson.
     */
    public JSONObject outInfoToJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("a", username);
            json.put("b", device);
            json.put("c", TQAppService.gameid);
            json.put("d", imeil);
            json.put("e", agent);
            json.put("f",TQAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getShotName() {
        return null;
    }
}
