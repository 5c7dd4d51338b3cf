package app.net

/**
 * The settings profiles of the face-verification SDK (its ConfigHolder builds the DEFAULT one).
 */
enum class ConfigProfile {
    DEFAULT
}

/**
 * Face-verification settings, as chosen by a profile.
 */
class Config(val profile: ConfigProfile)
