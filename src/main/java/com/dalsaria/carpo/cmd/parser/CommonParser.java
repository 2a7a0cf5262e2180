/*
 * Ignores the remaining output and returns a new BaseCmdBean with no fields set, so only null or
 * empty input makes parser return null.
 */
package com.dalsaria.carpo.cmd.parser;

import com.dalsaria.carpo.cmd.bean.BaseCmdBean;

import java.util.List;

/**
 * 通用指令输出解析器
 */

public class CommonParser extends BaseCmdParser<BaseCmdBean> {


    @Override
    public BaseCmdBean parserInput(List<String> output) {
        return new BaseCmdBean();
    }
}
