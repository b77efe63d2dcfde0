/*
 * Holds a single text, the withdrawal rule prompt, with no setter.
 */
package com.talvatec.live.model;

public class StringResourcesResponse {
    private String withdrawRulePrompt;

    public String getWithdrawRulePrompt() {
        return withdrawRulePrompt;
    }
}
