package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer area of the cloud stand-in (B6): the demo store's members, looked up by member number or
 * by a keyword in number, name or phone (queryCustomerPage). It starts with two members; a test may
 * add more with {@link #add}.
 */
public class CustomerArea implements CloudArea {

    public static class Customer {
        public long uid;
        public String number;
        public String name;
        public String tel;
        public String discount = "100";
        public String point = "0";
        public String money = "0";
        public int enable = 1;
    }

    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private CloudServer server;

    public CustomerArea() {
        add(1, "1001", "Lin Mei", "13800000001", "95", "120", "50");
        add(2, "1002", "Zhou Jun", "13800000002", "100", "0", "0");
    }

    public synchronized Customer add(long uid, String number, String name, String tel, String discount, String point, String money) {
        Customer customer = new Customer();
        customer.uid = uid;
        customer.number = number;
        customer.name = name;
        customer.tel = tel;
        customer.discount = discount;
        customer.point = point;
        customer.money = money;
        customers.put(number, customer);
        return customer;
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.on("pos/v1/customer/queryCustomerPage", this::queryPage);
    }

    private synchronized Object queryPage(CloudServer.Call call) throws CloudServer.Refusal {
        server.area(AuthArea.class).accountOf(call);
        String number = call.text("number");
        String keyword = call.text("keyword");
        List<Customer> found = new ArrayList<>();
        for (Customer customer : customers.values()) {
            if (number != null ? customer.number.equals(number)
                    : keyword == null || customer.number.contains(keyword) || customer.name.contains(keyword) || customer.tel.contains(keyword)) {
                found.add(customer);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("sdkCustomers", found);
        page.put("totalSize", found.size());
        return page;
    }
}
