package cn.valririo.www.mo.sorting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/**
 * The progress rules of pick lists that the sorting home, the task list and the flow-out check rely on.
 */
public class NeedAllocationOrderProgressTest {

    private static NeedAllocationOrderItem line(String qty) {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setQuantity(new BigDecimal(qty));
        item.setProductUnitUid(1L);
        item.setShortageState(0);
        return item;
    }

    @Test
    public void lineRemainsAndShortageStates() {
        NeedAllocationOrderItem item = line("10");
        item.setOriginalRequestQuantity(new BigDecimal("2"));
        item.setOriginalRequestProductUnitUid(2L);
        assertFalse(item.isSorted());
        assertTrue(item.hasAuxiliaryUnit());

        item.setSortedValue(new BigDecimal("7.5"));
        item.setSortingAssistQty(BigDecimal.ONE);
        assertTrue(item.isSorted());
        assertEquals(1L, (long) item.getSortingProductUnitUid());
        assertEquals(0, new BigDecimal("2.5").compareTo(item.getWaitSortingRequestQty()));
        assertEquals(0, BigDecimal.ONE.compareTo(item.getWaitSortingAssistQty()));

        // sorted 0 then marked short: not sorted, but handled
        NeedAllocationOrderItem shortLine = line("3");
        shortLine.setSortedValue(BigDecimal.ZERO);
        shortLine.setShortageValueV2(NeedAllocationOrderItem.SHORTAGE_STATE_SHORTAGE, shortLine.getQuantity());
        assertFalse(shortLine.isSorted());
        assertTrue(shortLine.isShortage());
        assertFalse(shortLine.isNotDistribution());
        assertTrue(shortLine.isDone());
        shortLine.setShortageValueV2(NeedAllocationOrderItem.SHORTAGE_STATE_NORMAL, BigDecimal.ZERO);
        assertFalse(shortLine.isDone());
    }

    @Test
    public void orderProgressFollowsItsLines() {
        NeedAllocationOrderItem a = line("1");
        NeedAllocationOrderItem b = line("2");
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setItems(Arrays.asList(a, b));
        assertTrue(order.isItemWaitSort());
        assertFalse(order.isItemAllSorted());

        a.setSortedValue(BigDecimal.ONE);
        assertTrue(order.isItemSorting());

        b.setShortageValueV2(NeedAllocationOrderItem.SHORTAGE_STATE_NOT_DISTRIBUTION, BigDecimal.ZERO);
        assertTrue(order.isItemAllSorted());
        assertFalse(order.isItemSorting());

        // the delivery note's total: price times sorted quantity, unsorted lines count 0
        a.setProductUnitPrice(new BigDecimal("2.50"));
        b.setProductUnitPrice(new BigDecimal("4"));
        assertEquals(0, new BigDecimal("2.5").compareTo(order.getPriceSubtotal()));
    }

    @Test
    public void orderKindsForFlowOut() {
        NeedAllocationOrder store = new NeedAllocationOrder();
        store.setOrderSourceType(NeedAllocationOrder.SOURCE_TYPE_STORE);
        NeedAllocationOrder local = new NeedAllocationOrder();
        local.setOrderSourceType(NeedAllocationOrder.SOURCE_TYPE_STORE);
        local.setAllocationPlanOrderSourceType(NeedAllocationOrder.PLAN_SOURCE_TYPE_CLIENT);
        NeedAllocationOrder big = new NeedAllocationOrder();
        big.setOrderSourceType(NeedAllocationOrder.SOURCE_TYPE_BIG_CUSTOMER);

        assertTrue(store.isStoreOrderForFlowOut());
        assertFalse(local.isStoreOrderForFlowOut());
        assertTrue(local.isClientCreateOrder());
        assertTrue(big.isBigCustomerOrderForFlowOut());
        assertFalse(big.isStoreOrder());
    }
}
