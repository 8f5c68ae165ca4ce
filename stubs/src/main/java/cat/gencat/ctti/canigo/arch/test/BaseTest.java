// Stand-in for the test base class of the application framework (the maker's own, not taken).
package cat.gencat.ctti.canigo.arch.test;

/**
 * Classe base dels tests que carreguen el context de Spring.
 */
public abstract class BaseTest {
}
