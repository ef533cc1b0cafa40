/*
 * Checks that names are bucketed by their first letter, that a name beginning with a Latin letter
 * goes to "#" rather than a letter, and that flattening puts the "#" bucket first and then the
 * letters in order.
 */
package com.welnotix.android.support.lbs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AddressTest {

    @Test
    public void provincesGroupUnderTheirLetterAndFlattenInLetterOrder() {
        Map<String, List<String>> groups = Address.groupByAlpha(Arrays.asList("北京市", "安徽", "重庆", "Atlantis"));
        assertEquals(Arrays.asList("安徽"), groups.get("A"));
        assertEquals(Arrays.asList("北京市"), groups.get("B"));
        assertEquals(Arrays.asList("Atlantis"), groups.get("#"));
        assertEquals(Arrays.asList("Atlantis", "安徽", "北京市", "重庆"), Address.flattenAlphaMap(groups));
    }
}
