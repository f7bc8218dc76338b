/*
 * Derives UI state from the user inputs stored by UserInputHelper. Each query selects one action
 * kind by its pcuihId code and matches arg1 against the decimal string of the given id, such as 42
 * → "42".
 */
package io.bridarel.util.userinput;

import io.bridarel.util.MyRealmHelper;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class UserInputRead {

  public static Realm getRealm() {
    return MyRealmHelper.getRealmInstance();
  }

  /**
   * The rows are sorted by timestamp, newest first (false means descending), so arg2 of the latest
   * toggle wins. With no rows the result is 0, and an arg2 that is not numeric, such as "", makes
   * parseInt throw NumberFormatException.
   */
  public static int customListRowFavoriteStatus(int customListRowId) {
    RealmResults<UserInput> myRealmResults = getRealm().where(UserInput.class)
        .equalTo("pcuihId", 1)
        .equalTo("arg1", Integer.toString(customListRowId))
        .findAllSorted("timestamp", false);

    if (myRealmResults.isEmpty()) {
      return 0;
    }

    UserInput mostRecentUserInput = myRealmResults.first();

    return Integer.parseInt(mostRecentUserInput.getArg2());
  }

  public static int customListRowInterestedStatus(int customListRowId) {
    RealmResults<UserInput> myRealmResults = getRealm().where(UserInput.class)
        .equalTo("pcuihId", 14)
        .equalTo("arg1", Integer.toString(customListRowId))
        .findAllSorted("timestamp", false);

    if (myRealmResults.isEmpty()) {
      return 0;
    }

    UserInput mostRecentUserInput = myRealmResults.first();

    return Integer.parseInt(mostRecentUserInput.getArg2());
  }

  /**
   * Any single matching row counts as finished, whatever its timestamp.
   */
  public static Boolean hasSurveyBeenFinished(int surveyId) {
    RealmResults<UserInput> myRealmResults = getRealm().where(UserInput.class)
        .equalTo("pcuihId", 5)
        .equalTo("arg1", Integer.toString(surveyId))
        .findAll();

    return myRealmResults.size() >= 1;

  }

  public static Boolean hasNoteContainerBeenSubmittedInLastXMinutes(int minutes, int noteContainerId) {
    long now = new Date().getTime();

    // The multiplication uses a long, so 5 minutes gives 300000 ms and large minute counts do not
    // overflow int. Only rows strictly newer than this instant match.
    Date sinceDate = new Date(now - minutes * 60000L);

    RealmResults<UserInput> myRealmResults = getRealm().where(UserInput.class)
        .equalTo("pcuihId", 7)
        .equalTo("arg1", Integer.toString(noteContainerId))
        .greaterThan("timestamp", sinceDate)
        .findAll();

    return myRealmResults.size() >= 1;

  }
}
