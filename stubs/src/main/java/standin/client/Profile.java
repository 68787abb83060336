/* Stand-in for the player's account profile: a name and an id. */
package standin.client;

import java.util.UUID;

public record Profile(UUID id, String name) {
}
