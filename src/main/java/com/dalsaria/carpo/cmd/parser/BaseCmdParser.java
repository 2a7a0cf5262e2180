/*
 * Base for command output parsers: parser returns null for null or empty input, strips leading
 * daemon startup lines from the list in place, then hands what remains to the subclass's
 * parserInput. parserErr joins every line, with no separator, into the bean's error message.
 */
package com.dalsaria.carpo.cmd.parser;

import com.dalsaria.carpo.cmd.bean.BaseCmdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析器基类
 */

public abstract class BaseCmdParser<T extends BaseCmdBean> {


    private final String TAG_DAEMON_START = "* daemon";


    /**
     * 去掉输出开头的 daemon 启动信息行
     */
    private void removeDaemonLines(List<String> input) {
        // Indexes are collected only to count the leading daemon lines; removal waits until the
        // scan ends, because changing the list during the for-each would fail. For example, two "*
        // daemon" lines followed by a header line lead to two removals at index 0.
        List<Integer> daemonLines = new ArrayList<>();
        int index = 0;
        for (String s : input) {
            if (!s.startsWith(TAG_DAEMON_START)) {
                break;
            }
            daemonLines.add(new Integer(index));
            index++;
        }


        for (Integer integer : daemonLines) {
            input.remove(0);
        }

    }


    ///T 返回cmd的bean class
    public T parser(List<String> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }


        // Mutates the caller's list, and it may leave the list empty, so every parserInput must
        // handle empty input.
        removeDaemonLines(input);

        return parserInput(input);
    }

    public void parserErr(List<String> input, T bean) {
        StringBuffer sb = new StringBuffer();
        for (String err : input) {
            sb.append(err);
        }

        bean.setErrMsg(sb.toString());
    }

    public abstract T parserInput(List<String> input);
}
