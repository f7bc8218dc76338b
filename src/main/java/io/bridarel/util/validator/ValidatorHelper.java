/*
 * Checks one form field against the server. validate sends the field to its validator by id: each
 * validate* method wraps the project container id and the raw value in a small JSON object built
 * with Gson, and _sendValidatorRequest posts that JSON together with the validator id. The
 * callback always gets onValidatorStart first, then either onSuccess with the parsed
 * ValidatorResponse or onFailure with a fixed message. For an unknown id, only onValidatorStart is
 * called.
 */
package io.bridarel.util.validator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.bridarel.util.MyJSONParse;
import io.bridarel.util.MyJSONParseCallback;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.internet.MyRequestCallback;
import io.bridarel.util.internet.MyRequestHelper;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.internet.MyUrlConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ValidatorHelper {

  /**
   * These ids are sent to the server as validatorId, and they also select the branch in validate.
   */
  public static final int ID_EMAIL_VALIDATOR     = 1;
  public static final int ID_USERNAME_VALIDATOR  = 2;
  public static final int ID_PASSWORD_VALIDATOR  = 3;
  public static final int ID_FULLNAME_VALIDATOR  = 4;

  public static void validate(int id, String inputValue, ValidatorCallback validatorCallback) {
    validatorCallback.onValidatorStart();
    switch (id) {
      case ID_EMAIL_VALIDATOR:
        validateEmail(inputValue, validatorCallback);
        break;
      case ID_USERNAME_VALIDATOR:
        validateUsername(inputValue, validatorCallback);
        break;
      case ID_PASSWORD_VALIDATOR:
        validatePassword(inputValue, validatorCallback);
        break;
      case ID_FULLNAME_VALIDATOR:
        validateFullName(inputValue, validatorCallback);
        break;

      default:
        break;
    }
  }

  public static void validateEmail(String inputValue, ValidatorCallback validatorCallback) {
    Map<String, String> jsonMap = new HashMap<>();

    jsonMap.put("pcId", Integer.toString(MyMemory._getProjectContainerId()));
    jsonMap.put("email", inputValue);

    Type type = new TypeToken<Map<String, String>>(){}.getType();

    Gson gson = new Gson();
    String inputJson = gson.toJson(jsonMap, type);

    _sendValidatorRequest(inputJson, ID_EMAIL_VALIDATOR, validatorCallback);
  }

  public static void validateUsername(String inputValue, ValidatorCallback validatorCallback) {
    Map<String, String> jsonMap = new HashMap<>();

    jsonMap.put("pcId", Integer.toString(MyMemory._getProjectContainerId()));
    jsonMap.put("username", inputValue);

    Type type = new TypeToken<Map<String, String>>(){}.getType();

    Gson gson = new Gson();
    String inputJson = gson.toJson(jsonMap, type);

    _sendValidatorRequest(inputJson, ID_USERNAME_VALIDATOR, validatorCallback);
  }

  public static void validatePassword(String inputValue, ValidatorCallback validatorCallback) {
    Map<String, String> jsonMap = new HashMap<>();

    jsonMap.put("pcId", Integer.toString(MyMemory._getProjectContainerId()));
    jsonMap.put("password", inputValue);

    Type type = new TypeToken<Map<String, String>>(){}.getType();

    Gson gson = new Gson();
    String inputJson = gson.toJson(jsonMap, type);

    _sendValidatorRequest(inputJson, ID_PASSWORD_VALIDATOR, validatorCallback);
  }

  public static void validateFullName(String inputValue, ValidatorCallback validatorCallback) {
    Map<String, String> jsonMap = new HashMap<>();

    jsonMap.put("pcId", Integer.toString(MyMemory._getProjectContainerId()));
    jsonMap.put("fullname", inputValue);

    Type type = new TypeToken<Map<String, String>>(){}.getType();

    Gson gson = new Gson();
    String inputJson = gson.toJson(jsonMap, type);

    _sendValidatorRequest(inputJson, ID_FULLNAME_VALIDATOR, validatorCallback);
  }

  /**
   * The JSON is sent as a string inside the "inputJson" form field, not as the request body, and
   * validatorId goes in a second field.
   */
  private static void _sendValidatorRequest(String inputJson, int validatorId, ValidatorCallback validatorCallback) {
    Map<String, String> requestMap = new HashMap<>();

    requestMap.put("inputJson", inputJson);
    requestMap.put("validatorId", Integer.toString(validatorId));

    new MyRequestHelper()
        .setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.VALIDATE))
        .setPostPairs(requestMap)
        .request(new MyRequestCallback() {
          @Override
          public void onFailure(MyResponse myResponse, IOException e) {
            // The IOException is not passed on; the caller gets only the fixed message.
            validatorCallback.onFailure("Request to server failed");
          }

          @Override
          public void onSuccess(MyResponse myResponse, final String responseString) {
            try {
              // Parsing runs asynchronously, so onSuccess gets both the raw string and the parsed
              // object later. An exception thrown while starting the parse is logged and reported
              // through the same failure message as a network error.
              MyJSONParse.asyncParse(responseString, ValidatorResponse.class, new MyJSONParseCallback() {
                @Override
                public void onParseFinished(Object o) {
                  ValidatorResponse validatorResponse = (ValidatorResponse) o;
                  validatorCallback.onSuccess(responseString, validatorResponse);
                }
              });
            } catch (Exception exception) {
              MyLog.quickLog(exception.toString());
              validatorCallback.onFailure("Request to server failed");
            }
          }
        });
  }
}
