package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class RankResponse {
	private String rankingName;
	private List<SubRank> list;

	public String getRankingName() {
		return rankingName;
	}

	@FieldMapping(sourceFieldName = "rankingName")
	public void setRankingName(String rankingName) {
		this.rankingName = rankingName;
	}

	public List<SubRank> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<SubRank> list) {
		this.list = list;
	}
}
