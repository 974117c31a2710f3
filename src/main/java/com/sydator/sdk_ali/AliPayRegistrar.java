/*
 * Registers AliPayService under TYPE_ALI. If the type is already taken, register ignores the call.
 */
package com.sydator.sdk_ali;

import com.sydator.sdk_component.PayService;

public class AliPayRegistrar {
    public static void register() {
        PayService.register(PayService.TYPE_ALI, new AliPayService());
    }
}
