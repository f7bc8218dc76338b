/*
 * Requests the project container from the URL that MyUrlConfig gives, parses the reply to a JSON
 * tree and maps its "projectContainer" and "user" nodes into core objects. The objects go into
 * MyMemory in a fixed order, container first, and only after every store succeeds does it start
 * ProjectActivity and finish. A network failure or a mapping failure shows a toast and leaves this
 * screen in place.
 */
package io.bridarel.preview;

import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.base.BaseActivity;
import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.UserObject;
import io.bridarel.preview.model.UserModel;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyJSONParse;
import io.bridarel.util.MyJSONParseCallback;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;
import io.bridarel.util.internet.MyRequestCallback;
import io.bridarel.util.internet.MyRequestHelper;
import io.bridarel.util.internet.MyResponse;
import io.bridarel.util.internet.MyUrlConfig;

import java.io.IOException;

/**
 * The launcher: loads the project container and the signed-in user from the server, keeps them in
 * MyMemory and opens the container's first project.
 */
public class InitialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new MyRequestHelper()
                .setMyUrl(MyUrlConfig.getMyURL(MyUrlConfig.PROJECT_CONTAINER))
                .request(new MyRequestCallback() {
                    @Override
                    public void onFailure(MyResponse myResponse, IOException e) {
                        MyLog.quickToast("Could not load the project");
                    }

                    @Override
                    public void onSuccess(MyResponse myResponse, String responseString) {
                        // MyJSONParse.asyncParse turns the body into a JsonNode and hands it to
                        // _openProject through its callback.
                        MyJSONParse.asyncParse(responseString, JsonNode.class, new MyJSONParseCallback() {
                            @Override
                            public void onParseFinished(Object o) {
                                _openProject((JsonNode) o);
                            }
                        });
                    }
                });
    }

    /**
     * Uses a new ObjectMapper to map each subtree. Any exception is caught: an error while
     * mapping, or an empty projects list that makes get(0) throw.
     */
    private void _openProject(JsonNode response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            ProjectContainerCore projectContainerCore = mapper.treeToValue(response.get("projectContainer"), ProjectContainerCore.class);
            UserObject userObject = mapper.treeToValue(response.get("user"), UserObject.class);
            MyMemory.setProjectContainerCore(projectContainerCore);
            // The first project becomes current; NavigationItemModel and CustomListFragment read
            // it back from MyMemory when they build their views.
            MyMemory.setCurrentProjectCore(projectContainerCore.getProjects().get(0));
            MyMemory.setAuthenticatedUser(new UserModel(userObject));
        } catch (Exception exception) {
            MyLog.quickLog(exception.toString());
            MyLog.quickToast("Could not load the project");
            // Stops before ProjectActivity opens, although MyMemory may already hold the container
            // if the failure came later.
            return;
        }
        startActivity(new Intent(this, ProjectActivity.class));
        // finish takes the launcher off the back stack, so pressing Back in the project does not
        // come back to it.
        finish();
    }
}
