package com.evtatix.inesdk.sdkEntity;

/**
 * The module configuration kept in prefs under "module_config" (JSON), read by setINERule.
 */
public class ModuleFields {

    /**
     * Has no fields. ruleMapToFile never reads it, so only the rule map shapes that output.
     */
    public ModuleFields() {
    }
}
