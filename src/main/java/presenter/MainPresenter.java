package presenter;

/**
 * The cashier home's presenter: MainActivity keeps a field of this type (mainPresenter), which the
 * first commit never sets and whose members it never calls, so the class holds none.
 */
public final class MainPresenter {
}
