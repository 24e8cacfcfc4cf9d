/*
 * Holds column-name constants for the two tables of WoStore.db. Each nested interface extends
 * BaseColumns, so both share _ID for the primary key that both create statements declare.
 */
package com.ixrivik.wobrowser.ui.db;

import android.provider.BaseColumns;

public interface DbColumns {
	
	interface PhoneNumberColumns extends BaseColumns {

		final static String userIdColumn = "userId";
		final static String accountColumn = "account";
		final static String encryptPhoneNumberColumn = "encryptPhoneNumber";
		/**
		 * Holds System.currentTimeMillis() as written by the DAOs, while timeStamp is filled by
		 * the table's CURRENT_TIMESTAMP default.
		 */
		final static String lastUpdateTimeColumn = "lastUpdateTime";
		
		final static String timeStampColumn = "timeStamp";
	}
	
	interface FlowInfoColumns extends BaseColumns {

		/**
		 * Same column name as in PhoneNumberColumns. Flow info rows are looked up by this value
		 * alone.
		 */
		final static String encryptPhoneNumberColumn = "encryptPhoneNumber";
		final static String packageIdColumn = "FlowPackageParam_PId";
		final static String packageNameColumn = "FlowPackageParam_PName";
		final static String packagePriceColumn = "FlowPackageParam_Price";
		final static String packageTrafficColumn = "FlowPackageParam_Traffic";
		final static String timeStampColumn = "timeStamp";
		final static String lastUpdateTimeColumn = "lastUpdateTime";
	}
}
