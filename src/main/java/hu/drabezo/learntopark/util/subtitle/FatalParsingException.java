/*
 * Checked exception for fatal parsing failures; its localized message is the same text that was
 * passed to the constructor.
 */
package hu.drabezo.learntopark.util.subtitle;

public class FatalParsingException extends Exception {

	private static final long serialVersionUID = 6798827566637277804L;

	private String parsingErrror;
	
	public FatalParsingException(String message){
		super(message);
		parsingErrror = message;
	}
	
	@Override
	public String getLocalizedMessage() {
		return parsingErrror;
	}

}
