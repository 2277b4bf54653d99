package com.obnofen.api.database;

/**
 * The store of positions learned by the location SDK. The network location task only names it.
 */
public class PositionDBManger {
}
