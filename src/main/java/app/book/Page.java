/*
 * Pairs an integer id with a name; equals and hashCode use the id alone, so pages with the same id
 * and different names count as one entry in sets and maps.
 */
package app.book;

public class Page {
    private int id;
    private String name;

    public Page(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Page)) {
            return false;
        }
        Page page = (Page) o;

        return id == page.id;
    }

    public Page() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
