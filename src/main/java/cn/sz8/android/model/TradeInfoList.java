/*
 * Reply model listing trade records under Data, beside the inherited status fields.
 */
package cn.sz8.android.model;

import java.util.List;

public class TradeInfoList extends BaseModel{
 /*
         {"ResponseCode":0,"Error":"","Data":[{"ID":"00000000-0000-0000-0000-000000000000","AddTime":null,"Money":0,"Type":0,"Context":"微信余额支付","Serial":"0001","Shop":"xxxxxx店","Comments":"","CheckCode":"1234"}]}
*/
 public List<TradeInfo> Data;
}
