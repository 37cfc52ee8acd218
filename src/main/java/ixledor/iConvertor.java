/*
 * Stage contract: takes a source, advances one step, exposes its sink.
 */
package ixledor;

public interface iConvertor<X, Y> {
	public Y getSink();
	public void setSource(X source);
	public void step();
	public void registerSuccessor(iConvertor successor);
}
