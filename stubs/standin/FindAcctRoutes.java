/*
 * Stand-in for the SDK maker's find-account and appeal servers (part of the server stand-in, see
 * StandInServer): the accounts registered on a device (the account store of AccountRoutes, by the
 * "device" each account was made from), and the web appeal page that the custom URL names, with
 * its form's submit (kept in state "findacct.appeals").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FindAcctRoutes {

    private FindAcctRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/gf/pp/sdk/findAccountList.do", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject account : AccountRoutes.accounts(s).values()) {
                if (r.param("uuid").equals(account.getString("device"))) {
                    JSONObject info = new JSONObject();
                    info.put("userName", account.getString("pp"));
                    found.add(info);
                }
            }
            return SdkRoutes.answer(0, "", found.toJSONString());
        });
        s.route("/appeal", r -> {
            String title = "account".equals(r.param("type")) ? "账号申诉" : "密码申诉";
            return "<html><head><title>" + title + "</title></head><body><h3>" + title + " · " + r.param("gamename") + "</h3>"
                    + "<form method=\"post\" action=\"/appeal/submit?type=" + r.param("type") + "&deviceid=" + r.param("deviceid")
                    + "&gameid=" + r.param("gameid") + "\" enctype=\"multipart/form-data\">"
                    + "<input name=\"account\" placeholder=\"账号\"><input name=\"contact\" placeholder=\"联系方式\">"
                    + "<textarea name=\"desc\"></textarea><input type=\"file\" name=\"image\" accept=\"image/*\">"
                    + "<button type=\"submit\">提交</button></form></body></html>";
        });
        s.route("/appeal/submit", r -> {
            JSONObject appeal = new JSONObject();
            appeal.put("type", r.param("type"));
            appeal.put("deviceid", r.param("deviceid"));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(r.body);
            appeal.put("image", file.find() ? file.group(1) : "");
            appeal.put("bytes", r.body.length());
            @SuppressWarnings("unchecked")
            List<JSONObject> appeals = (List<JSONObject>) s.state.computeIfAbsent("findacct.appeals", k -> new ArrayList<JSONObject>());
            appeals.add(appeal);
            System.out.println("[Appeal server] " + appeal);
            return "<html><head><title>申诉已提交</title></head><body>申诉已提交，编号 " + appeals.size() + "</body></html>";
        });
    }
}
