// Stand-in for ByteDance effect SDK's EffectType: which beauty preset family is used.
package com.bytedance.labcv.common.model;

public enum EffectType {
    LITE_ASIA, LITE_NOT_ASIA, STANDARD_ASIA, STANDARD_NOT_ASIA
}
