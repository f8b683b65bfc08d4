package print;

/**
 * The receipt style of the sale being saved, as SellingManager.printTicket takes it (1 a reprint
 * style, 3 a receipt whose kitchen copy is of type 8, 4 no receipt, 6 a web order's): the cashier
 * home sets it before the sale goes to the checkout.
 */
public final class PrintConfig {

    public static volatile int printType = 0;

    private PrintConfig() {
    }

    public static void setPrintType(int type) {
        printType = type;
    }
}
