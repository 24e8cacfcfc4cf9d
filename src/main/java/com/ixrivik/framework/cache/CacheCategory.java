/*
 * Holds int codes in two parallel families, with no state and no instances. Every application code
 * lies between 9100000 and 9159800 and every game code between 1100000 and 1160000; ENTERTAINMENT
 * sits alone at 0, which is also the default value of an unset int field. In each family the
 * leading digits (91 or 11) give the family and the ten-thousands digit picks a section. Inside
 * the category section, the thousands digit picks one of nine categories under a TOP code and the
 * hundreds digit picks a sub-entry. No two constants share a value, and the compiler does not
 * enforce that, so keep it when adding codes.
 */
package com.ixrivik.framework.cache;

public final class CacheCategory {
	// top
	public static final int APPLICATION_CATEGORY_TOP = 9150000;// 应用top

	/**
	 * Category codes are APPLICATION_CATEGORY_TOP plus 1000 times the category number, and each
	 * sub code adds 100 times its sub number to its parent. For example,
	 * APPLICATION_CATEGORY_ONE_SUB_THREE = 9150000 + 1 * 1000 + 3 * 100 = 9151300. Dropping the
	 * last three digits (value / 1000 * 1000) maps any sub back to its parent, which here gives
	 * 9151000.
	 */
	public static final int APPLICATION_CATEGORY_ONE = 9151000;
	public static final int APPLICATION_CATEGORY_ONE_SUB_ONE = 9151100;
	public static final int APPLICATION_CATEGORY_ONE_SUB_TWO = 9151200;
	public static final int APPLICATION_CATEGORY_ONE_SUB_THREE = 9151300;
	public static final int APPLICATION_CATEGORY_ONE_SUB_FOUR = 9151400;
	public static final int APPLICATION_CATEGORY_ONE_SUB_FIVE = 9151500;
	public static final int APPLICATION_CATEGORY_ONE_SUB_SIX = 9151600;
	public static final int APPLICATION_CATEGORY_ONE_SUB_SEVEN = 9151700;
	public static final int APPLICATION_CATEGORY_ONE_SUB_EIGHT = 9151800;

	/**
	 * Category TWO repeats the pattern one thousand higher, with its eight subs running from
	 * 9152100 to 9152800. Every value from 9152000 to 9152999 therefore belongs to this group.
	 */
	public static final int APPLICATION_CATEGORY_TWO = 9152000;
	public static final int APPLICATION_CATEGORY_TWO_SUB_ONE = 9152100;
	public static final int APPLICATION_CATEGORY_TWO_SUB_TWO = 9152200;
	public static final int APPLICATION_CATEGORY_TWO_SUB_THREE = 9152300;
	public static final int APPLICATION_CATEGORY_TWO_SUB_FOUR = 9152400;
	public static final int APPLICATION_CATEGORY_TWO_SUB_FIVE = 9152500;
	public static final int APPLICATION_CATEGORY_TWO_SUB_SIX = 9152600;
	public static final int APPLICATION_CATEGORY_TWO_SUB_SEVEN = 9152700;
	public static final int APPLICATION_CATEGORY_TWO_SUB_EIGHT = 9152800;

	/**
	 * Subs use only the hundreds digit, so at most nine fit under a category. A ninth sub would be
	 * 9153900, but a tenth would reach 9154000 and clash with APPLICATION_CATEGORY_FOUR.
	 */
	public static final int APPLICATION_CATEGORY_THREE = 9153000;
	public static final int APPLICATION_CATEGORY_THREE_SUB_ONE = 9153100;
	public static final int APPLICATION_CATEGORY_THREE_SUB_TWO = 9153200;
	public static final int APPLICATION_CATEGORY_THREE_SUB_THREE = 9153300;
	public static final int APPLICATION_CATEGORY_THREE_SUB_FOUR = 9153400;
	public static final int APPLICATION_CATEGORY_THREE_SUB_FIVE = 9153500;
	public static final int APPLICATION_CATEGORY_THREE_SUB_SIX = 9153600;
	public static final int APPLICATION_CATEGORY_THREE_SUB_SEVEN = 9153700;
	public static final int APPLICATION_CATEGORY_THREE_SUB_EIGHT = 9153800;

	/**
	 * The lowest two digits of every category code are zero, so value % 1000 / 100 gives the sub
	 * number, with 0 for the category itself. For 9154600 that gives 6.
	 */
	public static final int APPLICATION_CATEGORY_FOUR = 9154000;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_ONE = 9154100;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_TWO = 9154200;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_THREE = 9154300;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_FOUR = 9154400;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_FIVE = 9154500;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_SIX = 9154600;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_SEVEN = 9154700;
	public static final int APPLICATION_CATEGORY_FOUR_SUB_EIGHT = 9154800;

	/**
	 * Category FIVE follows the same layout; for example, APPLICATION_CATEGORY_FIVE_SUB_EIGHT =
	 * 9150000 + 5000 + 800 = 9155800.
	 */
	public static final int APPLICATION_CATEGORY_FIVE = 9155000;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_ONE = 9155100;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_TWO = 9155200;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_THREE = 9155300;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_FOUR = 9155400;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_FIVE = 9155500;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_SIX = 9155600;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_SEVEN = 9155700;
	public static final int APPLICATION_CATEGORY_FIVE_SUB_EIGHT = 9155800;

	/**
	 * For category SIX, value / 1000 % 10 gives 6 for the parent and for all eight of its subs,
	 * because the thousands digit is what ties a sub to its category.
	 */
	public static final int APPLICATION_CATEGORY_SIX = 9156000;
	public static final int APPLICATION_CATEGORY_SIX_SUB_ONE = 9156100;
	public static final int APPLICATION_CATEGORY_SIX_SUB_TWO = 9156200;
	public static final int APPLICATION_CATEGORY_SIX_SUB_THREE = 9156300;
	public static final int APPLICATION_CATEGORY_SIX_SUB_FOUR = 9156400;
	public static final int APPLICATION_CATEGORY_SIX_SUB_FIVE = 9156500;
	public static final int APPLICATION_CATEGORY_SIX_SUB_SIX = 9156600;
	public static final int APPLICATION_CATEGORY_SIX_SUB_SEVEN = 9156700;
	public static final int APPLICATION_CATEGORY_SIX_SUB_EIGHT = 9156800;

	/**
	 * Category SEVEN runs from 9157000 to 9157800 in steps of 100, with 9157000 itself as the
	 * parent.
	 */
	public static final int APPLICATION_CATEGORY_SEVEN = 9157000;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_ONE = 9157100;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_TWO = 9157200;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_THREE = 9157300;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_FOUR = 9157400;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_FIVE = 9157500;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_SIX = 9157600;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_SEVEN = 9157700;
	public static final int APPLICATION_CATEGORY_SEVEN_SUB_EIGHT = 9157800;

	/**
	 * As in every block, SUB_N differs from its parent by exactly N * 100, so 9158000 + 4 * 100 =
	 * 9158400 is APPLICATION_CATEGORY_EIGHT_SUB_FOUR.
	 */
	public static final int APPLICATION_CATEGORY_EIGHT = 9158000;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_ONE = 9158100;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_TWO = 9158200;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_THREE = 9158300;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_FOUR = 9158400;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_FIVE = 9158500;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_SIX = 9158600;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_SEVEN = 9158700;
	public static final int APPLICATION_CATEGORY_EIGHT_SUB_EIGHT = 9158800;

	/**
	 * NINE is the last category the thousands digit can hold. A tenth category at 9160000 would
	 * leave the 915xxxx range and fall into a new ten-thousands section.
	 */
	public static final int APPLICATION_CATEGORY_NINE = 9159000;
	public static final int APPLICATION_CATEGORY_NINE_SUB_ONE = 9159100;
	public static final int APPLICATION_CATEGORY_NINE_SUB_TWO = 9159200;
	public static final int APPLICATION_CATEGORY_NINE_SUB_THREE = 9159300;
	public static final int APPLICATION_CATEGORY_NINE_SUB_FOUR = 9159400;
	public static final int APPLICATION_CATEGORY_NINE_SUB_FIVE = 9159500;
	public static final int APPLICATION_CATEGORY_NINE_SUB_SIX = 9159600;
	public static final int APPLICATION_CATEGORY_NINE_SUB_SEVEN = 9159700;
	public static final int APPLICATION_CATEGORY_NINE_SUB_EIGHT = 9159800;

	// ---------------趣闻--------------------//
	public static final int APPLICATION_CRUNCHIES = 9140000;// 趣闻

	/**
	 * These five sub codes sit in steps of 100 above APPLICATION_CRUNCHIES (9140000), so they run
	 * from 9140100 to 9140500. Unlike the category blocks, there is no thousands level between the
	 * parent and its subs.
	 */
	public static final int APPLICATION_CRUNCHIES_ONE = 9140100;// 动画
	public static final int APPLICATION_CRUNCHIES_TWO = 9140200;// 网络名词
	public static final int APPLICATION_CRUNCHIES_THREE = 9140300;// 人物萌推
	public static final int APPLICATION_CRUNCHIES_FOUR = 9140400;// 八卦爆料
	public static final int APPLICATION_CRUNCHIES_FIVE = 9140500;// 花边美图

	// -------------推荐----------------------//
	public static final int APPLICATION_RECOMMEND = 9100000;// 应用Recommend
	// -------------必备----------------------//
	public static final int APPLICATION_NECESSARY = 9120000;// 应用Necessary
	// -------------预推----------------------//
	public static final int APPLICATION_FORESTALL = 9110000;// 应用Forestall
	// -----------------专题-----------------------//
	public static final int APPLICATION_SUBJECT = 9130000;// 应用Subject
	/**
	 * Subject subs step by 100 from APPLICATION_SUBJECT (9130000), so APPLICATION_SUBJECT_NINE is
	 * 9130900. At most 99 such steps fit before the value reaches 9140000, which is already
	 * APPLICATION_CRUNCHIES. Together with the ungrouped codes above, the sections take
	 * ten-thousands digits 0 (9100000), 1 (9110000), 2 (9120000), 3 (subjects), 4 (crunchies) and
	 * 5 (categories).
	 */
	public static final int APPLICATION_SUBJECT_ONE = 9130100;
	public static final int APPLICATION_SUBJECT_TWO = 9130200;
	public static final int APPLICATION_SUBJECT_THREE = 9130300;
	public static final int APPLICATION_SUBJECT_FOUR = 9130400;
	public static final int APPLICATION_SUBJECT_FIVE = 9130500;
	public static final int APPLICATION_SUBJECT_SIX = 9130600;
	public static final int APPLICATION_SUBJECT_SEVEN = 9130700;
	public static final int APPLICATION_SUBJECT_EIGHT = 9130800;
	public static final int APPLICATION_SUBJECT_NINE = 9130900;

	// ------------娱乐-------------------------//
	public static final int ENTERTAINMENT = 0;

	// ------------------游戏----------------------//
	public static final int GAME_CATEGORY_TOP = 1150000;// 游戏top

	/**
	 * The game family repeats the application layout with 11 in place of 91 as the leading digits.
	 * Each game code is the application code in the same position minus 8000000; for category ONE,
	 * 9151000 - 8000000 = 1151000.
	 */
	public static final int GAME_CATEGORY_ONE = 1151000;
	public static final int GAME_CATEGORY_ONE_SUB_ONE = 1151100;
	public static final int GAME_CATEGORY_ONE_SUB_TWO = 1151200;
	public static final int GAME_CATEGORY_ONE_SUB_THREE = 1151300;
	public static final int GAME_CATEGORY_ONE_SUB_FOUR = 1151400;
	public static final int GAME_CATEGORY_ONE_SUB_FIVE = 1151500;
	public static final int GAME_CATEGORY_ONE_SUB_SIX = 1151600;
	public static final int GAME_CATEGORY_ONE_SUB_SEVEN = 1151700;
	public static final int GAME_CATEGORY_ONE_SUB_EIGHT = 1151800;

	/**
	 * Game category TWO spans 1152000 to 1152800: the parent plus eight subs spaced 100 apart.
	 */
	public static final int GAME_CATEGORY_TWO = 1152000;
	public static final int GAME_CATEGORY_TWO_SUB_ONE = 1152100;
	public static final int GAME_CATEGORY_TWO_SUB_TWO = 1152200;
	public static final int GAME_CATEGORY_TWO_SUB_THREE = 1152300;
	public static final int GAME_CATEGORY_TWO_SUB_FOUR = 1152400;
	public static final int GAME_CATEGORY_TWO_SUB_FIVE = 1152500;
	public static final int GAME_CATEGORY_TWO_SUB_SIX = 1152600;
	public static final int GAME_CATEGORY_TWO_SUB_SEVEN = 1152700;
	public static final int GAME_CATEGORY_TWO_SUB_EIGHT = 1152800;

	/**
	 * A tenth sub here would be 1154000, which is already GAME_CATEGORY_FOUR, so no more than nine
	 * subs can be added this way without a clash.
	 */
	public static final int GAME_CATEGORY_THREE = 1153000;
	public static final int GAME_CATEGORY_THREE_SUB_ONE = 1153100;
	public static final int GAME_CATEGORY_THREE_SUB_TWO = 1153200;
	public static final int GAME_CATEGORY_THREE_SUB_THREE = 1153300;
	public static final int GAME_CATEGORY_THREE_SUB_FOUR = 1153400;
	public static final int GAME_CATEGORY_THREE_SUB_FIVE = 1153500;
	public static final int GAME_CATEGORY_THREE_SUB_SIX = 1153600;
	public static final int GAME_CATEGORY_THREE_SUB_SEVEN = 1153700;
	public static final int GAME_CATEGORY_THREE_SUB_EIGHT = 1153800;

	/**
	 * For example, GAME_CATEGORY_FOUR_SUB_SIX = 1150000 + 4 * 1000 + 6 * 100 = 1154600.
	 */
	public static final int GAME_CATEGORY_FOUR = 1154000;
	public static final int GAME_CATEGORY_FOUR_SUB_ONE = 1154100;
	public static final int GAME_CATEGORY_FOUR_SUB_TWO = 1154200;
	public static final int GAME_CATEGORY_FOUR_SUB_THREE = 1154300;
	public static final int GAME_CATEGORY_FOUR_SUB_FOUR = 1154400;
	public static final int GAME_CATEGORY_FOUR_SUB_FIVE = 1154500;
	public static final int GAME_CATEGORY_FOUR_SUB_SIX = 1154600;
	public static final int GAME_CATEGORY_FOUR_SUB_SEVEN = 1154700;
	public static final int GAME_CATEGORY_FOUR_SUB_EIGHT = 1154800;

	/**
	 * Game category FIVE mirrors APPLICATION_CATEGORY_FIVE: 1155000 against 9155000, and likewise
	 * for each sub.
	 */
	public static final int GAME_CATEGORY_FIVE = 1155000;
	public static final int GAME_CATEGORY_FIVE_SUB_ONE = 1155100;
	public static final int GAME_CATEGORY_FIVE_SUB_TWO = 1155200;
	public static final int GAME_CATEGORY_FIVE_SUB_THREE = 1155300;
	public static final int GAME_CATEGORY_FIVE_SUB_FOUR = 1155400;
	public static final int GAME_CATEGORY_FIVE_SUB_FIVE = 1155500;
	public static final int GAME_CATEGORY_FIVE_SUB_SIX = 1155600;
	public static final int GAME_CATEGORY_FIVE_SUB_SEVEN = 1155700;
	public static final int GAME_CATEGORY_FIVE_SUB_EIGHT = 1155800;

	/**
	 * For game category SIX, value / 1000 gives 1156 for the parent and for each of its subs.
	 */
	public static final int GAME_CATEGORY_SIX = 1156000;
	public static final int GAME_CATEGORY_SIX_SUB_ONE = 1156100;
	public static final int GAME_CATEGORY_SIX_SUB_TWO = 1156200;
	public static final int GAME_CATEGORY_SIX_SUB_THREE = 1156300;
	public static final int GAME_CATEGORY_SIX_SUB_FOUR = 1156400;
	public static final int GAME_CATEGORY_SIX_SUB_FIVE = 1156500;
	public static final int GAME_CATEGORY_SIX_SUB_SIX = 1156600;
	public static final int GAME_CATEGORY_SIX_SUB_SEVEN = 1156700;
	public static final int GAME_CATEGORY_SIX_SUB_EIGHT = 1156800;

	/**
	 * Game category SEVEN spans 1157000 to 1157800 in steps of 100.
	 */
	public static final int GAME_CATEGORY_SEVEN = 1157000;
	public static final int GAME_CATEGORY_SEVEN_SUB_ONE = 1157100;
	public static final int GAME_CATEGORY_SEVEN_SUB_TWO = 1157200;
	public static final int GAME_CATEGORY_SEVEN_SUB_THREE = 1157300;
	public static final int GAME_CATEGORY_SEVEN_SUB_FOUR = 1157400;
	public static final int GAME_CATEGORY_SEVEN_SUB_FIVE = 1157500;
	public static final int GAME_CATEGORY_SEVEN_SUB_SIX = 1157600;
	public static final int GAME_CATEGORY_SEVEN_SUB_SEVEN = 1157700;
	public static final int GAME_CATEGORY_SEVEN_SUB_EIGHT = 1157800;

	/**
	 * In game category EIGHT, SUB_N equals 1158000 + N * 100.
	 */
	public static final int GAME_CATEGORY_EIGHT = 1158000;
	public static final int GAME_CATEGORY_EIGHT_SUB_ONE = 1158100;
	public static final int GAME_CATEGORY_EIGHT_SUB_TWO = 1158200;
	public static final int GAME_CATEGORY_EIGHT_SUB_THREE = 1158300;
	public static final int GAME_CATEGORY_EIGHT_SUB_FOUR = 1158400;
	public static final int GAME_CATEGORY_EIGHT_SUB_FIVE = 1158500;
	public static final int GAME_CATEGORY_EIGHT_SUB_SIX = 1158600;
	public static final int GAME_CATEGORY_EIGHT_SUB_SEVEN = 1158700;
	public static final int GAME_CATEGORY_EIGHT_SUB_EIGHT = 1158800;

	/**
	 * Category NINE ends the thousands range. Its last sub, 1159800, is the highest category code,
	 * just below GAME_ONLINE_GAME at 1160000.
	 */
	public static final int GAME_CATEGORY_NINE = 1159000;
	public static final int GAME_CATEGORY_NINE_SUB_ONE = 1159100;
	public static final int GAME_CATEGORY_NINE_SUB_TWO = 1159200;
	public static final int GAME_CATEGORY_NINE_SUB_THREE = 1159300;
	public static final int GAME_CATEGORY_NINE_SUB_FOUR = 1159400;
	public static final int GAME_CATEGORY_NINE_SUB_FIVE = 1159500;
	public static final int GAME_CATEGORY_NINE_SUB_SIX = 1159600;
	public static final int GAME_CATEGORY_NINE_SUB_SEVEN = 1159700;
	public static final int GAME_CATEGORY_NINE_SUB_EIGHT = 1159800;

	// ---------------趣闻--------------------//
	public static final int GAME_CRUNCHIES = 1140000;// 趣闻

	/**
	 * Game crunchy subs run from 1140100 to 1140500, each 100 above the last, mirroring the
	 * application ones at 9140100 to 9140500.
	 */
	public static final int GAME_CRUNCHIES_ONE = 1140100;// 动画
	public static final int GAME_CRUNCHIES_TWO = 1140200;// 网络名词
	public static final int GAME_CRUNCHIES_THREE = 1140300;// 人物萌推
	public static final int GAME_CRUNCHIES_FOUR = 1140400;// 八卦爆料
	public static final int GAME_CRUNCHIES_FIVE = 1140500;// 花边美图

	/**
	 * These three codes take ten-thousands digits 1, 0 and 2. By value they mirror
	 * APPLICATION_FORESTALL, APPLICATION_RECOMMEND and APPLICATION_NECESSARY, even though the
	 * names differ, so GAME_NECESSARY does not correspond to APPLICATION_NECESSARY.
	 */
	public static final int GAME_NEW_GAME = 1110000;// 新游戏
	public static final int GAME_NECESSARY = 1100000;// 必备
	public static final int GAME_GIFT = 1120000;// 礼包
	// -----------------专题-----------------------//
	public static final int GAME_SUBJECT = 1130000;// 专题
	/**
	 * Game subject subs run from 1130100 to 1130900, in the same 100-step layout as the
	 * application subjects.
	 */
	public static final int GAME_SUBJECT_ONE = 1130100;
	public static final int GAME_SUBJECT_TWO = 1130200;
	public static final int GAME_SUBJECT_THREE = 1130300;
	public static final int GAME_SUBJECT_FOUR = 1130400;
	public static final int GAME_SUBJECT_FIVE = 1130500;
	public static final int GAME_SUBJECT_SIX = 1130600;
	public static final int GAME_SUBJECT_SEVEN = 1130700;
	public static final int GAME_SUBJECT_EIGHT = 1130800;
	public static final int GAME_SUBJECT_NINE = 1130900;

	//---------------------网络游戏--------------------//
	public static final int GAME_ONLINE_GAME = 1160000;//网络游戏
	/**
	 * The private constructor, together with the final class, means the codes are only reached
	 * statically through the class name.
	 */
	private CacheCategory() {
	}
}
