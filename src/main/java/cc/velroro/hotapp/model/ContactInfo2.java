/*
 * Holds another user's profile fields, filled by ContactJsonParser through PARSER or copied field
 * by field, as AddFriendTask does for the stranger screen. It is Serializable so it can be put
 * into an Intent as an extra. equals and hashCode cover the same eleven string fields, treat null
 * as a value of its own, and leave out albumId and albumUpdateDate. Code that relies on equality,
 * such as list de-duplication, therefore treats entries that differ only in album data as the
 * same.
 */
package cc.velroro.hotapp.model;

import java.io.Serializable;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

/***********************************************************
 *
 * Description : 系统附近用户 ：
 * 当用户在社交页面切换到附近用户选项，并打开定位开关，可以查找到附近用户。
 */
public class ContactInfo2 implements Marker,Serializable {
    /**
     * One shared parser instance for building this type from JSON.
     */
    public static final JsonListParser PARSER = new ContactJsonParser();
    /**
     * 用户手机号码
     */
    private String userNumber;
    /**
     * openApi 中的唯一用户id
     */
    private String hotappNumber;
    /**
     * 用户性别
     */
    private String gender;
    /**
     * 用户名
     */
    private String name;
    /**
     * Free text; in the search flow it is copied from the found user's note.
     */
    private String note;
    /**
     * 用户头像
     */
    private String portraitUrl;

    /**
     * 用户原始头像
     */
    private String portraitOriginalUrl;

    /**
     * 用户的距离
     */
    private String distance;
    /**
     * 地区
     */
    private String region;

    /**
     * 时长描述(属意陌生人)
     */
    private String timeDes;
    /**
     * 相册Id
     */
    private String albumId;

    /**
     * 相册时间
     */
    private long albumUpdateDate;

    /**
     * 年龄
     */
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Every field starts null and albumUpdateDate starts at 0 until a setter or the parser fills
     * them.
     */
    public ContactInfo2() {
    }

    /**
     * albumId is shown in toString but takes no part in equals or hashCode.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getAlbumUpdateDate() {
        return albumUpdateDate;
    }

    /**
     * A long, so it defaults to 0 when never set; like albumId it is ignored by equality.
     */
    public void setAlbumUpdateDate(long albumUpdateDate) {
        this.albumUpdateDate = albumUpdateDate;
    }


    public String getTimeDes() {
        return timeDes;
    }

    public void setTimeDes(String timeDes) {
        this.timeDes = timeDes;
    }


    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDistanceDisplay() {
        // Adds two spaces and a bar as a separator; a null distance produces "null  | ".
        return distance + "  | ";
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The user id lives in the field named hotappNumber, and these two methods are its only
     * accessors.
     */
    public String getUserId() {
        return hotappNumber;
    }

    public void setUserId(String hotappNumber) {
        this.hotappNumber = hotappNumber;
    }

    public String getPortraitOriginalUrl() {
        return portraitOriginalUrl;
    }

    public void setPortraitOriginalUrl(String portraitOriginalUrl) {
        this.portraitOriginalUrl = portraitOriginalUrl;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination over the eleven fields that equals compares, with
        // null counting as 0. Example with distance null and gender "m" (hash 109): 31*1+0 = 31,
        // then 31*31+109 = 1070. int overflow wraps as usual.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((distance == null) ? 0 : distance.hashCode());
        result = prime * result + ((gender == null) ? 0 : gender.hashCode());
        result = prime * result
                + ((hotappNumber == null) ? 0 : hotappNumber.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((note == null) ? 0 : note.hashCode());
        result = prime * result + ((portraitOriginalUrl == null) ? 0 : portraitOriginalUrl.hashCode());
        result = prime * result + ((portraitUrl == null) ? 0 : portraitUrl.hashCode());
        result = prime * result + ((region == null) ? 0 : region.hashCode());
        result = prime * result + ((timeDes == null) ? 0 : timeDes.hashCode());
        result = prime * result
                + ((userNumber == null) ? 0 : userNumber.hashCode());
        result = prime * result + ((age == null) ? 0 : age.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Needs an exact class match, so an instance of any subclass never equals a plain
        // ContactInfo2.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactInfo2 other = (ContactInfo2) obj;
        // Each field follows the same rule: both null counts as equal, one null does not,
        // otherwise String.equals decides. The first difference returns false.
        if (distance == null) {
            if (other.distance != null) {
                return false;
            }
        } else if (!distance.equals(other.distance)) {
            return false;
        }
        if (gender == null) {
            if (other.gender != null) {
                return false;
            }
        } else if (!gender.equals(other.gender)) {
            return false;
        }
        if (hotappNumber == null) {
            if (other.hotappNumber != null) {
                return false;
            }
        } else if (!hotappNumber.equals(other.hotappNumber)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (note == null) {
            if (other.note != null) {
                return false;
            }
        } else if (!note.equals(other.note)) {
            return false;
        }
        if (portraitOriginalUrl == null) {
            if (other.portraitOriginalUrl != null) {
                return false;
            }
        } else if (!portraitOriginalUrl.equals(other.portraitOriginalUrl)) {
            return false;
        }
        if (portraitUrl == null) {
            if (other.portraitUrl != null) {
                return false;
            }
        } else if (!portraitUrl.equals(other.portraitUrl)) {
            return false;
        }
        if (region == null) {
            if (other.region != null) {
                return false;
            }
        } else if (!region.equals(other.region)) {
            return false;
        }
        if (timeDes == null) {
            if (other.timeDes != null) {
                return false;
            }
        } else if (!timeDes.equals(other.timeDes)) {
            return false;
        }
        if (userNumber == null) {
            if (other.userNumber != null) {
                return false;
            }
        } else if (!userNumber.equals(other.userNumber)) {
            return false;
        }

        // age is checked last; passing this check means all eleven fields match.
        if (age == null){
            if (other.age != null){
                return false;
            }
        }else if (!age.equals(other.age)){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes albumId and albumUpdateDate, which equality ignores, so two equal objects can
        // print differently.
        return "NearbyUserInfo [userNumber=" + userNumber + ", hotappNumber="
                + hotappNumber + ", gender=" + gender + ", name=" + name
                + ", note=" + note + ", portraitUrl=" + portraitUrl
                + ", portraitOriginalUrl=" + portraitOriginalUrl + ", distance="
                + distance + ", region=" + region + ", timeDes=" + timeDes
                + ", albumId=" + albumId + ", albumUpdateDate="
                + albumUpdateDate + ", age=" + age + "]";
    }
}
