/*
 * Callback for a validation: a start, a success with response text and verdict, or a failure
 * message.
 */
package io.bridarel.util.validator;

public interface ValidatorCallback {

    void onValidatorStart();

    void onSuccess(String responseString, ValidatorResponse validatorResponse);

    void onFailure(String message);
}
