package com.sydalia.overseas.agents.ui.mode;

import com.allalor.a.a.c.a_2;

/**
 * View 层接口
 */

public interface ModeSelectView extends a_2{

}
