package cc.velroro.hotapp.data;

import hk.taldazo.common.net.JsonResultParser;

import java.io.Serializable;

/**
 * Serializable rate row. Natural order is by numeric rate, highest first.
 */
public class RateRecord implements Serializable, Comparable {

    public static final JsonResultParser PARSER = new RateListParser();

    private int recordId;

    private String prefixcld;

    private String rate;

    private String vipFlag;

    private String cnName;

    private String enName;

    private String twName;

    private String esName;
    
    /**
     * startTime and endTime bound a time-of-day window. findRateByPrefix treats start as inclusive
     * and end as exclusive.
     */
    private long startTime;
    
    private long endTime;
    
    private String descCn;

    private String descEn;

    private String descCntr;
    

    /**
     * @return the descCn
     */
    public String getDescCn() {
        return descCn;
    }

    /**
     * @param descCn the descCn to set
     */
    public void setDescCn(String descCn) {
        this.descCn = descCn;
    }

    /**
     * @return the descEn
     */
    public String getDescEn() {
        return descEn;
    }

    /**
     * @param descEn the descEn to set
     */
    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    /**
     * @return the descCntr
     */
    public String getDescCntr() {
        return descCntr;
    }

    /**
     * @param descCntr the descCntr to set
     */
    public void setDescCntr(String descCntr) {
        this.descCntr = descCntr;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the cnName
     */
    public String getCnName() {
        return cnName;
    }

    /**
     * @param cnName the cnName to set
     */
    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    /**
     * @return the enName
     */
    public String getEnName() {
        return enName;
    }

    /**
     * @param enName the enName to set
     */
    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * @return the twName
     */
    public String getTwName() {
        return twName;
    }

    /**
     * @param twName the twName to set
     */
    public void setTwName(String twName) {
        this.twName = twName;
    }

    public String getEsName() {
        return esName;
    }

    public void setEsName(String esName) {
        this.esName = esName;
    }

    public String getPrefixcld() {
        return prefixcld;
    }

    public void setPrefixcld(String prefixcld) {
        this.prefixcld = prefixcld;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * The rate is parsed as an int. Returns 1 when the other rate is larger, so sorting puts
     * larger rates first: rates "5" and "12" sort as 12, 5. Any parse failure, such as a null or
     * non-numeric rate on either side, gives -1.
     */
    public int compareByRate(RateRecord o) {
        try {
            if (Integer.parseInt(o.getRate()) > Integer.parseInt(this.rate)) {
                return 1;
            } else if (Integer.parseInt(o.getRate()) == Integer.parseInt(this.rate)) {
                return 0;
            }else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not a RateRecord throws ClassCastException.
        return compareByRate((RateRecord) obj);
    }

}
