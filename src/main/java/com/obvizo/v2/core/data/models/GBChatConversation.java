package com.obvizo.v2.core.data.models;

/**
 * A conversation of the user's chat list, as the chat API's list request returns them. The first
 * commit names it only as the element type of that request's result, so it has no members yet.
 */
public class GBChatConversation {
}
