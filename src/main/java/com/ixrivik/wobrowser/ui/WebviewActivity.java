package com.ixrivik.wobrowser.ui;

/**
 * The store's in-app web page, opened by its screens with the URL as intent data and the extras
 * title, entertainmentype, categoryName, clickEvent, pushRetreat and type. The page and its
 * shared mobile-life list are those of WebviewWithHardwareActivity, which this joins.
 */
public class WebviewActivity extends WebviewWithHardwareActivity {
}
