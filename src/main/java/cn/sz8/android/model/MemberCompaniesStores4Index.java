/*
 * Company entry cached in a local ORMLite table, with helpers that turn its member tiers into
 * display text. The two lists Activities and MemberTypes are not columns. Before saving,
 * actList2Str and cardList2Str flatten them into ActivitiesStr and MemberTypesStr; after loading,
 * actStr2List and cardStr2List rebuild them. Until those rebuild calls run, the list fields of a
 * loaded row are null. Each text helper reads MemberTypes in order and treats a discount of
 * exactly 0, 10 or 100 as no discount; all except isMemberLevelExist need MemberTypes to be
 * non-null.
 */
package cn.sz8.android.model;

import android.text.TextUtils;

import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.helper.JsonHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "membercompaniesstores4index")
public class MemberCompaniesStores4Index implements Serializable {

    /**
     * Surrogate key that ORMLite fills in on insert. CompanyID is an ordinary column, so the table
     * does not stop two rows for one company.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * 是否更新过，数据库操作时使用
     */
    @DatabaseField
    public int deleteflag = 1;

    /**
     * 公司名称
     */
    @DatabaseField
    public String CompanyName;

    /**
     * 总店ID
     */
    @DatabaseField
    public String MasterCompanyID;

    /**
     * 公司ID
     */
    @DatabaseField
    public String CompanyID;

    /**
     * 联系电话
     */
    @DatabaseField
    public String Telphone;

    /**
     * LOGO目录
     */
    @DatabaseField
    public String Img;

    /**
     * 经营哪种卡
     */
    @DatabaseField
    public String CardType;

    /**
     * 有效会员ID
     */
    @DatabaseField
    public String CrmMemberID;

    /**
     * 优惠券数量
     */
    @DatabaseField
    public String CouponInfo;

    /**
     * 真正的会员类型
     */
    @DatabaseField
    public String MemberType;

    /**
     * 会员积分
     */
    @DatabaseField
    public int Score;

    /**
     * 最高优惠，例如：表示85折，当为100是说明，全场不打折
     */
    @DatabaseField
    public double MemberDiscount;

    /**
     * 当前公司余留份数
     */
    @DatabaseField
    public int ResidualCount;

    /**
     * 预支付额
     */
    @DatabaseField
    public double PayReservationsAmount;

    /**
     * 预支付定金
     */
    @DatabaseField
    public double PayReservationsDeposit;

    /**
     * 不预约折扣，例如：不预约也享受75折
     */
    @DatabaseField
    public double NoPrePayDiscount;

    /**
     * 到店吃额外说明
     */
    @DatabaseField
    public String PayContext;

    /**
     * 开设状态
     */
    @DatabaseField
    public String OpenTime;

    /**
     * 是否注册会员
     */
    @DatabaseField
    public boolean IsRegistered;

    /**
     * 距离
     */
    @DatabaseField
    public double Distance;

    /**
     * 到店说明
     */
    @DatabaseField
    public String Address;

    /**
     * 初次入会获得权益
     */
    @DatabaseField
    public String CRMMemberContext;

    /**
     * 进入公司初次获得权益
     */
    @DatabaseField
    public String JoinCRMContext;

    /**
     * 活动
     */
    public List<MemberCompaniesStoresActivity> Activities;

    /**
     * Activities 的字符串形式，用作数据库保存
     */
    @DatabaseField
    public String ActivitiesStr;


    /**
     * Wifi使用说明
     */
    @DatabaseField
    public String WifiContext;
    /**
     * wifi密码
     */
    @DatabaseField
    public String WifiPass;

    /**
     * 获得卡列表
     */
    public List<MemberCardType> MemberTypes;
    /**
     * MemberTypes 的字符串形式，用作数据库保存
     */
    @DatabaseField
    public String MemberTypesStr;

    /**
     * 是否会员多级
     */
    public boolean isMemberLevelExist() {
        // A null list and a single-tier list both count as one level, so this check never throws.
        if (MemberTypes != null && MemberTypes.size() > 1) {
            return true;
        }
        return false;
    }

    public String getCustomMemberTypetip() {
        // This empty string stays the result when MemberTypes is empty.
        String desc = "";
        // Only the first tier is read; a null MemberTypes throws here.
        Iterator iter = MemberTypes.iterator();
        String memberTypesName = null;
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            memberTypesName = memberType.getMemberTypeName();
            // A no-discount tier reads as the generic 会员. For example, a first tier {vip, 0.58}
            // gives " (初次入会即享受vip权益)", and {vip, 10} gives " (初次入会即享受会员权益)".
            desc = String.format(" (初次入会即享受%s权益)", memberType.Discount == 0 || memberType.Discount == 100 || memberType.Discount == 10 ? "会员" : memberTypesName);
        }
        return desc;

    }

    /**
     * Same first-tier wording as getCustomMemberTypetip, but without the parentheses; the result
     * is empty when MemberTypes is empty.
     */
    public String getCustomMemberTypetip3() {
        String desc = "";
        Iterator iter = MemberTypes.iterator();
        String memberTypesName = null;
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            memberTypesName = memberType.getMemberTypeName();
            desc = String.format(" 初次入会即享受%s权益", memberType.Discount == 0 || memberType.Discount == 100 || memberType.Discount == 10 ? "会员" : memberTypesName);
        }
        return desc;

    }

    /**
     * First-tier tip that also appends that tier's formatted discount, even when the name falls
     * back to 会员.
     */
    public String getCustomMemberTypetip2() {
        String desc = "";
        Iterator iter = MemberTypes.iterator();
        String memberTypesName = null;
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            memberTypesName = memberType.getMemberTypeName();
            desc = String.format("一步入会，即享%s%s优惠", memberType.Discount == 0 || memberType.Discount == 100 || memberType.Discount == 10 ? "会员" : memberTypesName, PriceFormatter.formatDiscount(memberType.Discount));
        }
        return desc;

    }

    /**
     * Like getCustomMemberTypetip2, but with no discount appended.
     */
    public String getCustomMemberTypetip4() {
        String desc = "";
        Iterator iter = MemberTypes.iterator();
        String memberTypesName = null;
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            memberTypesName = memberType.getMemberTypeName();
            desc = String.format("一步入会，即享%s权益", memberType.Discount == 0 || memberType.Discount == 100 || memberType.Discount == 10 ? "会员" : memberTypesName);
        }
        return desc;

    }

    /**
     * Lists at most tiers 0 and 1, each as its name followed by its formatted discount. With
     * isprivate, entries are joined by "， " and nothing follows the last one; otherwise every
     * entry, the last included, is followed by two spaces. For tiers A, B and C with isprivate,
     * the result is A's text, then "， ", then B's text, and C is left out. An empty list gives an
     * empty string.
     */
    public String getMemberTypesFirstLineStr(boolean isprivate) {
        StringBuilder sb = new StringBuilder();
        int j = 0;
        // last is min(size, 2); the loop still walks every tier but appends nothing past the
        // cutoff.
        int last = MemberTypes.size() > 2 ? 2 : MemberTypes.size();
        for (MemberCardType memberType : MemberTypes) {
            if (j < last) {
                sb.append("" + memberType.getMemberTypeName());
                sb.append(PriceFormatter.formatDiscount(memberType.Discount));
                if (isprivate) {
                    if (j != last - 1) {
                        sb.append("， ");
                    }
                } else {
                    sb.append("  ");
                }
            }
            j++;
        }
        return sb.toString();
    }

    /**
     * Covers only tiers 2 and 3, with the same separators as the first line. Five tiers show
     * indices 2 and 3; two or fewer tiers give an empty string.
     */
    public String getMemberTypesSecondLineStr(boolean isprivate) {
        StringBuilder sb = new StringBuilder();
        int j = 0;
        // last is min(size, 4), so j != last - 1 marks the final tier that is shown.
        int last = MemberTypes.size() > 4 ? 4 : MemberTypes.size();
        for (MemberCardType memberType : MemberTypes) {
            if (j >= 2 && j < last) {
                sb.append("" + memberType.getMemberTypeName());
                sb.append(PriceFormatter.formatDiscount(memberType.Discount));
                if (isprivate) {
                    if (j != last - 1) {
                        sb.append("， ");
                    }
                } else {
                    sb.append("  ");
                }
            }
            j++;
        }
        return sb.toString();
    }

    /**
     * Decides from the first tier alone. An empty list leaves discount at 0, so an empty list or a
     * no-discount first tier gives the fixed privilege text. Otherwise the result is up to two
     * lines of tiers: three tiers give tiers 0 and 1 on the first line and tier 2 on the second.
     */
    public String getMemberTypesStr() {
        // 以第一个会员等级的折扣判断是否有会员折扣
        double discount = 0;
        Iterator iter = MemberTypes.iterator();
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            discount = memberType.Discount;
        }

        if (discount == 0
                || discount == 100
                || discount == 10) {
            return "会员专享在线点菜特权";
        } else {
            String first = getMemberTypesFirstLineStr(true);
            String sec = getMemberTypesSecondLineStr(true);
            // The newline is added only when a third tier exists, so one or two tiers give a
            // single line.
            if (!TextUtils.isEmpty(sec)) {
                return first + "\n" + sec;
            }
            return first;
        }

    }


    /**
     * Rebuilds Activities from ActivitiesStr. Pattern.quote makes the ^ and & characters of the
     * separator literal rather than regex syntax. Empty pieces, such as the one before a leading
     * separator, are skipped, and pieces that JsonHelper returns as null are dropped. A null
     * ActivitiesStr throws inside split; the catch prints the trace and Activities keeps its old
     * value.
     */
    public void actStr2List() {
        try {
            String[] array = ActivitiesStr.split(Pattern.quote(SPLITE_STR));
            // A fresh list replaces the old one only after split succeeds; an exception later in
            // the loop leaves the new list partly filled.
            Activities = new ArrayList<MemberCompaniesStoresActivity>();

            for (int i = 0; i < array.length; i++) {
                if (TextUtils.isEmpty(array[i])) {
                    continue;
                }
                MemberCompaniesStoresActivity activity = JsonHelper.fromJson(array[i], MemberCompaniesStoresActivity.class);
                if (activity != null) {
                    Activities.add(activity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each activity as JSON followed by SPLITE_STR, so the text ends with the separator:
     * two activities give {...}^&&^{...}^&&^, and an empty list gives an empty string. No
     * activity's JSON may contain the separator, or the split in actStr2List cuts it apart. A null
     * Activities is caught and leaves ActivitiesStr unchanged.
     */
    public void actList2Str() {
        try {
            StringBuilder sb = new StringBuilder();
            for (MemberCompaniesStoresActivity acti : Activities) {
                sb.append(JsonHelper.toJson(acti));
                sb.append(SPLITE_STR);
            }
            ActivitiesStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as actStr2List, for MemberTypes and MemberTypesStr. List order is kept,
     * which matters because the tip helpers read the first tier.
     */
    public void cardStr2List() {
        try {
            String[] array = MemberTypesStr.split(Pattern.quote(SPLITE_STR));
            MemberTypes = new ArrayList<MemberCardType>();

            for (int i = 0; i < array.length; i++) {
                if (TextUtils.isEmpty(array[i])) {
                    continue;
                }

                MemberCardType temp = JsonHelper.fromJson(array[i], MemberCardType.class);
                if (temp != null) {
                    MemberTypes.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of actList2Str for MemberTypes; run it before saving so that MemberTypesStr reflects
     * the current tiers.
     */
    public void cardList2Str() {
        try {
            StringBuilder sb = new StringBuilder();
            for (MemberCardType temp : MemberTypes) {
                sb.append(JsonHelper.toJson(temp));
                sb.append(SPLITE_STR);
            }
            MemberTypesStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Separator shared by both stored list strings. Strings saved with a different value no longer
     * split into the same pieces.
     */
    private static String SPLITE_STR = "^&&^";

    /**
     * Uses the stored MemberDiscount rather than MemberTypes, with the same 0, 10, 100 no-discount
     * rule.
     */
    public String getMemberType() {
        if (MemberDiscount == 0 || MemberDiscount == 100 || MemberDiscount == 10) {
            return "普通会员";
        }
        return MemberType;
    }

    /**
     * Returns the name of the first listed tier via MemberCardType.getMemberTypeName, so a
     * no-discount first tier yields 普通会员. An empty list gives an empty string, and a null list
     * throws.
     */
    public String getMemberType4Unregister() {
        Iterator iter = MemberTypes.iterator();
        if (iter.hasNext()) {
            MemberCardType memberType = (MemberCardType) iter.next();
            return memberType.getMemberTypeName();
        }
        return "";

    }

	/*
	{
	    "ResponseCode":"0",
	    "Error":"",
	    "Data":[
	    {
	        "CompanyID":"049cc1ab-560d-4bc9-a318-dbc19c393dd2",
	        "CompanyName":"公司名称",
	        "Telphone":"联系电话",
	        "Address":"xxxxxxxxxxxxxxxx",
	        "IsRegistered":true,
	        "OpenTime":"营业状态中",
	        "PerCapita":0.00,
	        "DishRecommend":"",
	        "CouponInfo":"",
	        "CRMMemberContext":"",			此处注意，如果未注册{读JoinCRMContext}
	        "JoinCRMContext":"",
	        "Distance":0.00,
	        "Img":"/BusinessNews/800X600/e684e5c3-1701-48af-8492-70ffb6ba0aae.png",
	        "CRMMemberID":"00000000-0000-0000-0000-000000000000",
	        "CardType":null,
	        "Balance":0,
	        "Score":null,
	        "Coupon":0,
	        "MemberDiscount":0,				此处注意，如果未注册{只显示最低折扣}
	        "MemberType":"",				此处注意，如果未注册{读MemberTypeStr}
	        "MemberName":"会员姓名",
	        "Phone":"手机号",
	        "PayContext":"返小名{优惠上限：0% 单笔最高享75折}",
	        "PayReservationsAmount":1.00,
	        "PayReservationsDeposit":0.00,
	        "BillRate":5,
	        "ResidualCount":20,
	        "MemberTypes":	{ //未注册
				"MemberTypeName": "vip",
				"Discount": "0.58"
	        	},
        	"MemberTypesStr":"...|...|...",	//未注册，取最优
	        "Discount":0,
	        "NoPrePayDiscount":0.75,
	        "Introduction":"公司简介",
	        "ImageEditTime":1430213374000,
	        "WifiPass":"wifi密码",
	        "WifiContext":"扣1 免费使用公司WIFI"
	    }
	    ]
	}	
	 */

}
