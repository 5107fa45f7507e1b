package model;

/** The installed-app row (app.model.AppInfo) under the name the apps screen creates it with. */
public class AppInfo extends app.model.AppInfo {
}
