/*
 * Message with no content, dispatched once per console created.
 */
package com.belmevel.puzzle;

import com.belmevel.light.Message;

final class EmptyCallback implements Message
{
}
