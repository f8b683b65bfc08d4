/*
 * Holds one book: a shop id, label, code and timestamp, plus an ordered list of Page objects built
 * up through addPage or replaced through setPages. Two books are equal when shopId and code match;
 * label, timestamp and pages are ignored. Both shopId and code are dereferenced in equals and
 * hashCode, so they must be set first or those calls throw NullPointerException.
 */
package app.book;

import java.util.ArrayList;
import java.util.List;

public class Book {
    private String shopId;
    private String label;
    private String code;
    private long timestamp;

    private List<Page> pages = new ArrayList<>();


    public List<String> getPageNames() {
        List<String> pageNames = new ArrayList<>(pages.size());
        for (Page page : pages) {
            pageNames.add(page.getName());
        }
        return pageNames;
    }


    /**
     * 判断两个Book是否代表同一本书
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Book)) {
            return false;
        }
        Book book = (Book) o;
        if (!shopId.equals(book.shopId)) {
            return false;
        }
        return code.equals(book.code);
    }

    @Override
    public int hashCode() {
        return shopId.hashCode() * 31 + code.hashCode();
    }


    public void addPage(int pageId, String name) {
        pages.add(new Page(pageId, name));
    }

    public Book() {
    }


    public String getLabel() {
        return label;
    }


    public String getCode() {
        return code;
    }


    /**
     * Returns the field itself, so changes made through the returned list and later addPage calls
     * act on the same list.
     */
    public List<Page> getPages() {
        return pages;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setShopId(String shopId) {
        this.shopId = shopId;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
