/*
 * Records user actions as rows in the local Realm database and uploads the pending ones to the
 * server. createUserInput fills in the user and project ids from MyMemory, and rawCreateUserInput
 * builds the object without writing it. storeUserInput gives the object the next localId and
 * writes it. commitUserInputs then marks the selected rows as attempted (status 2), posts them as
 * a JSON array, and sets status 1 on the rows whose localIds the server echoes back.
 * storeAndCommitUserInput runs these two steps in that order.
 */
package io.bridarel.util.userinput;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.MyRealmHelper;
import io.bridarel.util.internet.MyRequestCallback;
import io.bridarel.util.internet.MyRequestHelper;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.internet.MyUrlConfig;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserInputHelper {

  public static void storeUserInput(UserInput userInput) {

    Realm realm = MyRealmHelper.getRealmInstance();

    // The new localId is one more than the largest stored localId, so a stored maximum of 7 gives
    // 8; the long result is cast to int.
    int nextLocalId = (int) (realm.where(UserInput.class).maximumInt("localId") + 1);

    userInput.setLocalId(nextLocalId);

    realm.beginTransaction();
    realm.copyToRealm(userInput);
    realm.commitTransaction();

  }

  /**
   * Rows go from status 0 to status 2 before the upload and to status 1 only after a successful
   * reply. If the request fails, the rows stay at status 2 with the attempt date written here.
   */
  public static void commitUserInputs() {
    long now = new Date().getTime();

    // ten minutes ago
    Date cutoffDate = new Date(now - 1000*60*10);

    Realm realm = MyRealmHelper.getRealmInstance();

    // commit status: 0 = not committed, 1 = committed, 2 = commit attempted
    RealmResults<UserInput> myRealmResults = realm.where(UserInput.class)
        .equalTo("commitStatus", 0)
        .or()
        .equalTo("commitStatus", 2)
        .lessThan("lastCommitAttemptDate", cutoffDate)
        .findAll();

    // The rows are copied into a plain list, so the status change, the serialization and the
    // callback all work on one fixed set of rows, whatever happens to the query results.
    ArrayList<UserInput> userInputsToCommit = new ArrayList<>();

    for (UserInput userInputResult : myRealmResults) {
      userInputsToCommit.add(userInputResult);
    }

    // The attempt is marked before the network call. This lets the stored status and date show
    // that an upload was started even when no reply ever arrives.
    realm.beginTransaction();
    for (UserInput userInput: userInputsToCommit) {
      userInput.setCommitStatus(2);
      userInput.setLastCommitAttemptDate(new Date());

      realm.copyToRealm(userInput);

    }
    realm.commitTransaction();

    StringWriter writer = new StringWriter();
    ObjectMapper mapper = new ObjectMapper();

    String jsonInputs;

    try {
      // Jackson writes the whole list as one JSON array. If it fails, the method logs the error
      // and returns, and the rows keep status 2.
      mapper.writeValue(writer, userInputsToCommit);
      jsonInputs = writer.toString();
      writer.close();
    } catch (Exception exception) {
      MyLog.quickLog(exception.toString());
      return;
    }

    Map<String, String> requestMap = new HashMap<>();

    requestMap.put("userInputs", jsonInputs);

    new MyRequestHelper()
        .setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.COMMIT_USER_INPUTS))
        .setPostPairs(requestMap)
        .request(new MyRequestCallback() {
          @Override
          public void onFailure(MyResponse myResponse, IOException e) {

          }

          @Override
          public void onSuccess(MyResponse myResponse, String responseString) {
            try {
              ObjectMapper mapper = new ObjectMapper();
              mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
              // The reply is read as a JSON array of localIds. For example, [3, 5] sets status 1
              // on the rows with localId 3 and 5, and every other row in the batch keeps status 2.
              ArrayList<Integer> localIdsInserted = mapper.readValue(responseString, ArrayList.class);

              realm.beginTransaction();
              for (UserInput thisUserInput: userInputsToCommit) {
                if (localIdsInserted.contains(thisUserInput.getLocalId())) {
                  thisUserInput.setCommitStatus(1);
                }

                realm.copyToRealm(thisUserInput);

              }
              realm.commitTransaction();
            } catch (Exception exception) {
              MyLog.quickLog(exception.toString());
            }
          }
        });
  }

  /**
   * Storing first puts the new row in the database before the commit pass queries for pending
   * rows.
   */
  public static void storeAndCommitUserInput(UserInput userInput) {
    storeUserInput(userInput);
    commitUserInputs();
  }

  /**
   * The shorter overloads pass "" for every argument they lack and end in the eight-argument form.
   */
  public static UserInput createUserInput(int pcuihId, int pmhId, int pmId, String arg1) {
    return createUserInput(pcuihId, pmhId, pmId, arg1, "", "", "", "");
  }
  public static UserInput createUserInput(int pcuihId, int pmhId, int pmId, String arg1, String arg2) {
    return createUserInput(pcuihId, pmhId, pmId, arg1, arg2, "", "", "");
  }
  public static UserInput createUserInput(int pcuihId, int pmhId, int pmId, String arg1, String arg2, String arg3) {
    return createUserInput(pcuihId, pmhId, pmId, arg1, arg2, arg3, "", "");
  }

  public static UserInput createUserInput(int pcuihId, int pmhId, int pmId, String arg1, String arg2, String arg3, String arg4) {
    return createUserInput(pcuihId, pmhId, pmId, arg1, arg2, arg3, arg4, "");
  }

  /**
   * Only arg2 to arg5 are turned from null into ""; arg1 is passed on unchanged. The id is 0 and
   * the timestamp is the current time.
   */
  public static UserInput createUserInput(int pcuihId, int pmhId, int pmId, String arg1, String arg2, String arg3, String arg4, String arg5) {

    if (arg2 == null) {
      arg2 = "";
    }
    if (arg3 == null) {
      arg3 = "";
    }
    if (arg4 == null) {
      arg4 = "";
    }
    if (arg5 == null) {
      arg5 = "";
    }

    return rawCreateUserInput(
        0,
        pcuihId,
        MyMemory.getAuthenticatedUser().getUserObject().getId(),
        MyMemory._getProjectContainerId(),
        MyMemory.getCurrentProjectId(),
        pmhId,
        pmId,
        arg1,
        arg2,
        arg3,
        arg4,
        arg5,
        new Date()
    );
  }

  /**
   * Only builds an object that Realm does not manage; nothing is stored, and localId and
   * commitStatus are not set here.
   */
  public static UserInput rawCreateUserInput(
      int id,
      int pcuihId,
      int pcuId,
      int pcId,
      int pId,
      int pmhId,
      int pmId,
      String arg1,
      String arg2,
      String arg3,
      String arg4,
      String arg5,
      Date timestamp
  ) {
    UserInput userInput = new UserInput();

    userInput.setId(id);
    userInput.setPcuihId(pcuihId);
    userInput.setPcuId(pcuId);
    userInput.setPcId(pcId);
    userInput.setpId(pId);
    userInput.setPmhId(pmhId);
    userInput.setPmId(pmId);
    userInput.setArg1(arg1);
    userInput.setArg2(arg2);
    userInput.setArg3(arg3);
    userInput.setArg4(arg4);
    userInput.setArg5(arg5);
    userInput.setTimestamp(timestamp);

    return userInput;
  }
}
