/*
 * A chain step that runs only when the new online pay flag is on and the product has batches. It
 * spreads the requested quantity over enabled batches with stock, after subtracting what lines
 * already in the current sale take, and stores the chosen batches on the product. When manual
 * batch mode applies and there is no single fully covering batch, it hands the product to the
 * subclass's handleSale and stops the chain.
 */
package vallelix;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;

import app.db.ProductAttributeDao;
import app.db.ProductBatchTable;

import app.resource.ResourceIds;

public abstract class BatchStockHandler extends SaleHandler {
    @Override
    public boolean checkSale(Product product) {
        if (AppConfig.newOnlinePayFlag) {
            boolean availableInBatch = ProductAttributeDao.getInstance().hasBatches(product.getSdkProduct().getUid());
            if (availableInBatch) {
                // Loads only enabled batches whose recorded stock is above zero; that recorded
                // stock does not yet account for the current sale.
                String sql = "productUid=? and enabled=? and currentStock>?";
                List<SdkProductBatch> batches = ProductBatchTable.getInstance().querySdkBatches(sql,
                        new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
                boolean isBatchAlloc = false;
                if (CollectionUtil.isNotEmpty(batches)) {
                    // Sums quantity per batch uid over every line of the current sale; two lines
                    // taking 2 and 3 from one batch record 5.
                    HashMap<Long, BigDecimal> batchUsed = new HashMap<>();
                    for (Product p : RamStatic.currentSale.sellingData.salingPlus) {
                        List<SdkProductBatch> list = p.getProductBatches();
                        if (CollectionUtil.isNotEmpty(list)) {
                            for (SdkProductBatch sb : list) {
                                BigDecimal old = batchUsed.get(sb.getProductBatch().getUid());
                                BigDecimal neu;
                                if (old == null)
                                    neu = sb.getQty();
                                else
                                    neu = old.add(sb.getQty());

                                batchUsed.put(sb.getProductBatch().getUid(), neu);
                            }
                        }
                    }
                    // decide if enough batches for product
                    BigDecimal requireQty = product.getQty();
                    List<SdkProductBatch> finds = new ArrayList<>();
                    for (SdkProductBatch pb : batches) {
                        BigDecimal used = batchUsed.get(pb.getProductBatch().getUid());
                        if (used == null) {
                            used = BigDecimal.ZERO;
                        }
                        // Free stock is recorded stock minus sale usage; a batch with 10 recorded
                        // and 10 used is skipped.
                        BigDecimal stock = pb.getProductBatch().getCurrentStock().subtract(used);
                        if (stock.compareTo(BigDecimal.ZERO) <= 0) // 批号剩余库存不足，继续下个批号
                            continue;

                        // Batches are used in query order: with 7 required and free stocks of 4
                        // then 5, the first batch gives 4 (requireQty becomes 3), the second gives
                        // 3, and the loop ends.
                        BigDecimal sub = requireQty.subtract(stock);
                        if (sub.compareTo(BigDecimal.ZERO) <= 0) {
                            pb.setQty(requireQty);
                            finds.add(pb);
                            isBatchAlloc = true;
                            break;
                        }

                        pb.setQty(stock);
                        finds.add(pb);
                        requireQty = sub;
                    }

                    // If the batches run out before the quantity is covered, the partial picks in
                    // finds are discarded and nothing is stored on the product.
                    if (!isBatchAlloc) {
                        ManagerApp.getInstance().showToast(ResourceIds.no_enough_batch_to_sale);
                        return false;
                    }

                    product.setProductBatches(finds);
                }

                // Also reached when no batch had stock, in which case any batches the product
                // already carries decide the outcome.
                if (CollectionUtil.isEmpty(product.getProductBatches())) {
                    ManagerApp.getInstance().showToast(ResourceIds.no_batch_to_sale);
                    return false;
                }

                // 未能自动分配到唯一批号时交由子类处理
                boolean idCardMode = ConfigUtil.isManualBatchMode() || ConfigUtil.isManualBatchRequired();
                // True for zero or several candidate batches or a failed allocation; only a single
                // batch that fully covers the quantity avoids manual handling.
                boolean multipleBatchInCharge = !CollectionUtil.isNotEmpty(batches) || batches.size() != 1 || !isBatchAlloc;
                if (idCardMode && multipleBatchInCharge) {
                    handleSale(product);
                    // The subclass's result is ignored, and the chain stops here.
                    return false;
                }
            }
        }

        return next.checkSale(product);
    }
}
