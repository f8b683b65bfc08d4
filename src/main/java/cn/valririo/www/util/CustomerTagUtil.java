package cn.valririo.www.util;

import cn.valririo.www.mo.CustomerTagMapping;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** The tags a member carries, as the cloud's attached info lists them. */
public class CustomerTagUtil {

    /** Drops the repeats of a tag (same tag uid), keeping its first mapping, in the cloud's order. */
    public static void normalizeTags(List<CustomerTagMapping> mappings) {
        Set<Long> seen = new HashSet<>();
        Iterator<CustomerTagMapping> iterator = mappings.iterator();
        while (iterator.hasNext()) {
            if (!seen.add(iterator.next().getCustomerTagUid())) {
                iterator.remove();
            }
        }
    }
}
