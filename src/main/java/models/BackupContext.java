package models;

/** The app entry a backup step reports about (model.AppEntry), under the name those steps use. */
public interface BackupContext {
}
