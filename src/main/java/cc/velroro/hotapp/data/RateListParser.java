/*
 * Turns a rate-list JSON response into RateRecord objects; RateRecord exposes this parser as
 * PARSER, and parse simply forwards to parseRateList.
 */
package cc.velroro.hotapp.data;

import hk.taldazo.common.net.JsonResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse response
 *
 */
final class RateListParser implements JsonResultParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        return parseRateList(json);
    }

    public ArrayList parseRateList(JSONObject json) throws JSONException {

        ArrayList rateList = null;
        JSONArray rateArray = null;

        // Rows are read only when result is "success" and rate_list is present; otherwise null is
        // returned. A missing result key throws JSONException to the caller, and an empty
        // rate_list yields an empty list.
        if ("success".equals(json.getString("result")) && json.has("rate_list")) {
            try {
                rateList = new ArrayList();
                rateArray = json.getJSONArray("rate_list");
                for(int i = 0; i < rateArray.length(); i++) {
                    JSONObject obj = rateArray.getJSONObject(i);
                    RateRecord record = new RateRecord();
                    record.setPrefixcld(obj.getString("prefixcld"));
                    // rate is read as a JSON int and kept as its decimal string, which RateRecord
                    // later compares with Integer.parseInt. enName is filled from the region key.
                    record.setRate(String.valueOf(obj.getInt("rate")));
                    record.setVipFlag(obj.getString("vipFlag"));
                    record.setCnName(obj.getString("country_name_cn"));
                    record.setEnName(obj.getString("region"));
                    record.setEsName(obj.getString("country_name_es"));
                    record.setTwName(obj.getString("country_name_cntr"));
                    record.setStartTime(obj.getLong("start_time"));
                    record.setEndTime(obj.getLong("end_time"));
                    record.setDescCn(obj.getString("desc_cn"));
                    record.setDescEn(obj.getString("desc_en"));
                    record.setDescCntr(obj.getString("desc_cntr"));
                    rateList.add(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return rateList;
    }

}
