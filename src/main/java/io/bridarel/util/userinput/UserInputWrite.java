package io.bridarel.util.userinput;

/**
 * Records user actions as user inputs. Each one is stored and then every pending input is sent.
 */
public class UserInputWrite {

    /**
     * arg1 is the custom list row id, arg2 the new favourite status (read back by
     * UserInputRead.customListRowFavoriteStatus).
     */
    public static final int PCUIH_ID_CUSTOM_LIST_FAVORITE = 1;
    /**
     * arg1 is the locked flag, "1" or "0".
     */
    public static final int PCUIH_ID_MODULE_OPENED = 2;

    public static void moduleOpened(int pmId, int pmhId, int locked) {
        UserInput userInput = UserInputHelper.createUserInput(
                PCUIH_ID_MODULE_OPENED, pmhId, pmId, Integer.toString(locked));
        UserInputHelper.storeAndCommitUserInput(userInput);
    }

    public static void customListFavorite(int pmId, int customListRowId, int status) {
        UserInput userInput = UserInputHelper.createUserInput(
                PCUIH_ID_CUSTOM_LIST_FAVORITE, 0, pmId, Integer.toString(customListRowId), Integer.toString(status));
        UserInputHelper.storeAndCommitUserInput(userInput);
    }
}
