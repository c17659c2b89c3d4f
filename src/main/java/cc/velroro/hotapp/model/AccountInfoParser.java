/*
 * Turns a login-style JSON object into an AccountParser and returns it as a Marker. The user id,
 * auth token, phone number and region are always set, with optString giving "" for a missing key.
 * Every other profile field is copied into the nested UserInfo only when its key is present, so
 * missing keys keep UserInfo's defaults.
 */
package cc.velroro.hotapp.model;

import org.json.JSONObject;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

/**
 * Package-private; other code reaches it through AccountParser.PARSER.
 */
final class AccountInfoParser implements JsonListParser {

	@Override
	public Object parse(JSONObject jsonObject) {
        return parseAccount(jsonObject);
	}
    public Marker parseAccount(JSONObject jsonObject){
        // userId and authToken are assigned directly because AccountParser keeps them
        // package-private.
        AccountParser ui=new AccountParser();
        ui.userId = jsonObject.optString("userid");
        ui.authToken=jsonObject.optString("authtoken");
        // Writes go into the AccountParser's own final UserInfo, so the returned object carries
        // them.
        UserInfo userInfo = ui.userInfo;
        userInfo.setPhoneNum(jsonObject.optString("telnumber"));
        userInfo.setRegion(jsonObject.optString("region"));
        if (jsonObject.has("name"))
            userInfo.setName(jsonObject.optString("name"));
        if (jsonObject.has("nickname"))
            userInfo.setNickname(jsonObject.optString("nickname"));
        if (jsonObject.has("gender"))
            userInfo.setGender(jsonObject.optString("gender"));
        if (jsonObject.has("birthday"))
            userInfo.setBirthday(jsonObject.optString("birthday"));
        if (jsonObject.has("email"))
            userInfo.setEmail(jsonObject.optString("email"));
        if (jsonObject.has("qq"))
            userInfo.setQq(jsonObject.optString("qq"));
        // Several JSON keys differ from the setter names, for example "sb" to setWeibo, "hometown"
        // to setCountryside, "invite_url" to setUid and "invite_friend_info" to setCode; keep
        // these pairs together when editing.
        if (jsonObject.has("sb"))
            userInfo.setWeibo(jsonObject.optString("sb"));
        if (jsonObject.has("iconurl"))
            userInfo.setPortraitUrl(jsonObject.optString("iconurl"));
        if (jsonObject.has("smalliconurl"))
            userInfo.setPortraitThumbnailUrl(jsonObject.optString("smalliconurl"));
        // optInt gives 0 when the value cannot be read as a number.
        if (jsonObject.has("userLevel"))
            userInfo.setVipLevel(jsonObject.optInt("userLevel"));
        // "userid" feeds both the account id above and the profile's number field.
        if (jsonObject.has("userid"))
            userInfo.setHotappNumber(jsonObject.optString("userid"));
        if (jsonObject.has("facebook"))
            userInfo.setFacebook(jsonObject.optString("facebook"));
        if (jsonObject.has("twitter"))
            userInfo.setTwitter(jsonObject.optString("twitter"));
        if (jsonObject.has("remark"))
            userInfo.setRemark(jsonObject.optString("remark"));
        if (jsonObject.has("note"))
            userInfo.setNote(jsonObject.optString("note"));
        if (jsonObject.has("blood_type"))
            userInfo.setBlood(jsonObject.optString("blood_type"));
        if (jsonObject.has("affective_state"))
            userInfo.setEmotionStatus(jsonObject.optString("affective_state"));
        if (jsonObject.has("constellation"))
            userInfo.setConstellation(jsonObject.optString("constellation"));
        if (jsonObject.has("professiontype"))
            userInfo.setProfessionType(jsonObject.optString("professiontype"));
        if (jsonObject.has("company"))
            userInfo.setCompany(jsonObject.optString("company"));
        if (jsonObject.has("school"))
            userInfo.setSchool(jsonObject.optString("school"));
        if (jsonObject.has("hometown"))
            userInfo.setCountryside(jsonObject.optString("hometown"));
        if (jsonObject.has("hobby"))
            userInfo.setHobby(jsonObject.optString("hobby"));
        if (jsonObject.has("topic"))
            userInfo.setTopic(jsonObject.optString("topic"));
        if (jsonObject.has("invite_url"))
            userInfo.setUid(jsonObject.optString("invite_url"));
        if (jsonObject.has("invite_friend_info"))
            userInfo.setCode(jsonObject.optString("invite_friend_info"));
        return ui;
    };
}
