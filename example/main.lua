-- Example game script: every function of the plug-in once.
local library = require "plugin.library"

library.init(function(event)
    print("event: " .. event.message)
end)
library.initHeyzap("publisher-1")
print("videoReady: " .. tostring(library.videoReady("scene-1")))
library.heyzapShowIncentivized("scene-1")
library.initUMeng("umeng-app-key", "example-channel")
library.UMengOnEvent("level_1")
library.UMengOnResume()
library.UMengOnPause()
library.heyzapShowVideo("1234")
library.showHeyzapDebugView()
library.heyzapShowInterstitial("gas")
library.upVolume()
library.downVolume()
print("getId: " .. library.getId())
