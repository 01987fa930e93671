// Backend stand-in: one endpoint /fbb/<Name>.action.
package fbbserver;

/** Answers one action; the result (Map, List, String, Number, Boolean or null) goes out as JSON. */
public interface Action {
	Object handle(Req r) throws Exception;
}
