package com.sydalia.overseas.agents.ui.base;

/**
 * Base of the plain full-screen pages.
 */
public class BaseActivity extends BaseFragmentActivity {
}
