package storage;

/** Keeps the download records in order. */
public interface Maintainer {
}
