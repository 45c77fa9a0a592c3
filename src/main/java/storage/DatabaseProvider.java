package storage;

/** Marks a provider of the download records. */
public interface DatabaseProvider {
}
