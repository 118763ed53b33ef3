package kr.co.torrinia.billing;

/** Result of a billing operation: the service's response code (0 = OK) or one of IabHelper's own codes. */
public class ListSummary {
	final int response;
	final String message;

	public ListSummary(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response: " + response + ")";
	}
}
