package cn.sz8.android.model;

import java.util.List;

public class MemberCardScoreResult extends BaseModel{
	/*
	 * {"ResponseCode":"0","Error":"", "Data":[ { "TotalCount": "记录总条数",
	 * "PageIndex": "当前页", "PageSize": "页面尺寸", "List": [ { "Explain": "说明",
	 * "Integral": "积分", }, { "Explain": "说明", "Integral": "积分", }, { "Explain":
	 * "说明", "Integral": "积分", } ] } ]}
	 */
	public String TotalCount;
	public int PageIndex;
	public int PageSize;
	public int PageCount;
	public List<MemberCardScore> List;

}
