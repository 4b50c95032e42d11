/*
 * One company activity: its description and money amount, both strings. It is stored inside a
 * cached company entry as JSON text.
 */
package cn.sz8.android.model;

import java.io.Serializable;

public class MemberCompaniesStoresActivity implements Serializable {

    /**
     * 活动说明
     */
    public String Activities;

    /**
     * 活动金额
     */
    public String ActivitiesMoney;

    /*
    * "Activities": "商家会员节,转发我们的文章可以获得1000朋友,每天1000个,转完为止.",
     "ActivitiesMoney": "10.00"
    * */
}
